/*
 * Unit tests for the shared helper classes: the int list, the high-score file, the HTTP form
 * poster, the sound player, polygon hit testing, file and resource loading, and the MD5 helper.
 * One loadsave instance reads back whatever the tests write into the working directory, and each
 * file written there is deleted at the end of its test. The network test answers from a loopback
 * HttpServer on a free port.
 */
package common;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class commontest {
 /**
  * Shared reader used to check the files written by hiscore and loadsave.
  */
 loadsave fh=new loadsave();

 /**
  * Trace: adding 1,2,1,3 gives [1,2,3], so the second 1 is skipped. Removing 1 leaves [3,2], so
  * the last element fills the gap. add2 appends 2 despite the duplicate, and in_liste(2) then
  * reports index 2. An index past the shortened size reads -1.
  */
 @Test void liste_regeln() {
  liste l=new liste(3);
  l.add_liste(1); l.add_liste(2); l.add_liste(1); l.add_liste(3);
  assertEquals(3,l.get_size());
  assertEquals(2,l.in_liste(3));
  assertEquals(-1,l.in_liste(9));
  l.sub_liste(1);
  assertEquals(2,l.get_size());
  assertEquals(3,l.get_element(0)); assertEquals(2,l.get_element(1));
  l.add2(2);
  assertEquals(3,l.get_size());
  assertEquals(2,l.get_element(2));
  assertEquals(2,l.in_liste(2));
  l.shorten(1);
  assertEquals(-1,l.get_element(1));
 }

 /**
  * Names longer than 24 characters are cut to 24, and rows are kept sorted best first with a
  * timestamp column. The table always holds 10 lines.
  */
 @Test void hiscore_sortiert_ein() {
  hiscore h=new hiscore("hsctest.csv","+","-",10);
  h.reset_hsc();
  assertEquals(10,fh.get_lines("hsctest.csv").length);
  h.eintrag("a".repeat(30),300);
  h.eintrag("Bob",500);
  String[] z=fh.get_lines("hsctest.csv");
  assertEquals(10,z.length);
  assertTrue(z[0].matches("500;\\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d;Bob"));
  assertTrue(z[1].endsWith(";"+"a".repeat(24)));
  // a tie with the lowest row is turned away with a dialog
  assertThrows(HeadlessException.class,()->h.eintrag("Tie",0));
  // The refused entry leaves the file byte for byte unchanged.
  assertArrayEquals(z,fh.get_lines("hsctest.csv"));
  new File("hsctest.csv").delete();
 }

 /**
  * The handler keeps the posted form and answers two lines. get_data ends each line with "-eor-".
  */
 @Test void connectphp_schickt_formular() throws Exception {
  String[] body={""};
  HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
  server.createContext("/",ex->{
   body[0]=new String(ex.getRequestBody().readAllBytes(),StandardCharsets.UTF_8);
   byte[] b="Zeile 1\nZeile 2\n".getBytes(StandardCharsets.UTF_8);
   ex.sendResponseHeaders(200,b.length); ex.getResponseBody().write(b); ex.close();
  });
  server.start();
  connectphp conn=new connectphp();
  conn.set_url("http://localhost:"+server.getAddress().getPort()+"/php/highjav.php");
  conn.empty_query();
  conn.add_query("snamen","Ä b&c");
  assertEquals("Zeile 1-eor-Zeile 2-eor-",conn.get_data());
  // Each post carries a 32-digit hex chall field, and values are URL-encoded as UTF-8: Ä becomes
  // %C3%84, the space becomes + and & becomes %26.
  assertTrue(body[0].matches("(.*&)?chall=[0-9a-f]{32}(&.*)?"));
  assertTrue(body[0].contains("snamen=%C3%84+b%26c"));
  server.stop(0);
  // Once the server is gone, get_data gives an empty string.
  assertEquals("",conn.get_data());
 }

 @Test void sound_spielt_und_stoppt() throws InterruptedException {
  sound s=new sound("/sounds/",new String[]{"kurz.wav"});
  s.play_sound(0);
  // Playback starts asynchronously, so the test polls for up to one second (50 × 20 ms).
  for (int i=0;i<50 && !s.saund[0].isRunning();i++) Thread.sleep(20);
  assertTrue(s.saund[0].isRunning());
  s.stop_sound(0);
  assertFalse(s.saund[0].isRunning());
 }

 @Test void in_poly() {
  polygonsprite p=new polygonsprite(0,6);
  p.set_poly(new Dimension[]{new Dimension(0,50),new Dimension(25,0),new Dimension(75,0),new Dimension(100,50),new Dimension(75,100),new Dimension(25,100)});
  p.set_koo(100,100); p.set_size(100,100);
  // The hexagon spans 100×100 from (100,100). (150,150) is its centre. (50,150) lies left of the
  // box. (103,103) is inside the box but, at relative (3,3), above the cut edge from (0,50) to
  // (25,0).
  assertTrue(p.in_poly(150,150));
  assertFalse(p.in_poly(50,150));
  assertFalse(p.in_poly(103,103));
 }

 @Test void loadsave_und_md5() {
  fh.set_file("lstest.txt",new String[]{"a","b"});
  assertArrayEquals(new String[]{"a","b"},fh.get_lines("lstest.txt"));
  new File("lstest.txt").delete();
  // A missing file reads as an empty array, and a missing resource reads as "".
  assertEquals(0,fh.get_lines("lstest.txt").length);
  assertEquals(3,fh.get_ressourcelines("/levels/levels.csv").length);
  assertEquals("",fh.get_ressource("/fehlt.txt"));
  assertEquals("900150983cd24fb0d6963f7d28e17f72",md5.to_md5("abc"));
 }
}
