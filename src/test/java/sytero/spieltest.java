/*
 * Integration tests that wire spiel, gamepanel and the static menus and handlers of main as the
 * program does, then drive them with clicks, drags, keys and menu items and check the board
 * arrays, score, level and texts. Actions that end in a dialog are expected to throw
 * HeadlessException, so those tests check the side effects that happen before it. The game runs
 * its own animation thread. Rule tests stop it with still() before editing the board, and the
 * others poll with warte. Files written to the working directory are deleted at the end.
 */
package sytero;

import static org.junit.jupiter.api.Assertions.*;

import common.hiscore;
import common.liste;
import common.sound;
import com.sun.net.httpserver.HttpServer;

import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class spieltest {
 spiel g;

//-----------------------------------
//   Wire the game as main.main does
//-----------------------------------
 @BeforeEach void wire() {
  // German texts and sound off give a known start for the text and sound asserts.
  main.langopt=0; main.soundopt=0;
  main.set_lang();
  // g and main.my_game are the same object, so the tests see the game that the menus and handlers
  // drive.
  g=main.my_game=new spiel();
  main.my_panel=new gamepanel();
  main.my_menu();
  // A fixed panel size of 800 keeps the hexagon positions used by mitte reproducible.
  main.my_panel.set_pmax(800);
  main.updat_menu();
 }
 /**
  * Stops both threads so that no loop runs on into the next test.
  */
 @AfterEach void ende() {g.stop(); main.my_panel.stop();}

 /**
  * Joins the thread taken before stop, so the board can be edited without the loop moving chips at
  * the same time.
  */
 void still() throws InterruptedException {Thread t=g.aniloop; g.stop(); t.join();}
 /**
  * Polls for up to 2 s (100 × 20 ms) and then asserts, so a timeout fails the test.
  */
 static void warte(BooleanSupplier b) throws InterruptedException {for (int i=0;i<100 && !b.getAsBoolean();i++) Thread.sleep(20); assertTrue(b.getAsBoolean());}
 /**
  * Centre pixel of hexagon k, taken from its bounding box.
  */
 int[] mitte(int k) {return new int[]{main.my_panel.sechseck[k].get_x()+main.my_panel.sechseck[k].get_breite()/2,main.my_panel.sechseck[k].get_y()+main.my_panel.sechseck[k].get_hoehe()/2};}
 /**
  * Row nr of levels.csv as ints. Column 0 times 20 is the start time, and from column 2 on there
  * is one value per field.
  */
 int[] level(int nr) {return Arrays.stream(main.fh.get_ressourcelines("/levels/levels.csv")[nr].split(",")).mapToInt(s->Integer.parseInt(s.trim())).toArray();}
 /**
  * Per field: a negative value means no tile (-1 in both arrays). Otherwise value%4 is the counter
  * and values above 3 place a stone. For example, 5 gives counter 1 with a stone, and 2 gives
  * counter 2 with a chip from 1 to joker.
  */
 void pruefe_level(int nr) {
  int[] z=level(nr);
  assertEquals(nr,g.level);
  assertEquals(20*z[0],g.zeit0);
  for (int i=0;i<g.zmax;i++) {
   assertEquals(z[i+2]<0 ? -1 : z[i+2]%4,g.bfeld[i]);
   assertTrue(z[i+2]<0 ? g.feld[i]==-1 : z[i+2]>3 ? g.feld[i]==g.stein : g.feld[i]>=1 && g.feld[i]<=g.joker);
  }
 }
 /**
  * Sorted copy, so neighbour sets compare regardless of their order.
  */
 int[] sortiert(liste l) {int[] a=new int[l.get_size()]; for (int i=0;i<a.length;i++) a[i]=l.get_element(i); Arrays.sort(a); return a;}
 /**
  * One chip colour everywhere and every counter at zero.
  */
 void leeres_brett(int farbe) {Arrays.fill(g.feld,farbe); Arrays.fill(g.bfeld,0);}

//-----------------------------------
//   Jobs
//-----------------------------------
 @Test void start_zeigt_level1_und_texte() {
  pruefe_level(0);
  assertEquals("Datei",main.menu0.getText());
  assertEquals("Neues Spiel",main.mitem[0].getText());
 }

 @Test void kette_wird_geloescht() throws InterruptedException {
  g.ani=20;
  leeres_brett(2);
  g.feld[36]=1; g.feld[41]=1; g.feld[46]=1;
  g.bfeld[36]=1; g.bfeld[41]=1; g.bfeld[37]=1;
  int[] a=mitte(36),b=mitte(41),c=mitte(46);
  // mauskoo maps the centre of field 46 back to 46.
  assertEquals(46,main.my_panel.mauskoo(c[0],c[1]));
  // two chips: dropped, nothing scores
  main.mausklick(a[0],a[1]); main.mausmove(b[0],b[1]); main.mausklick(b[0],b[1]);
  warte(()->g.ani==0);
  assertEquals(0,g.punkte);
  assertEquals(1,g.feld[36]);
  // three chips: n*n points plus 50 a lowered counter
  g.ani=20;
  main.mausklick(a[0],a[1]); main.mausmove(b[0],b[1]); main.mausmove(c[0],c[1]);
  assertEquals(3,g.mliste.get_size());
  main.mausklick(c[0],c[1]);
  // 3×3 = 9 for the chain plus 2×50 for counters 36 and 41, each lowered from 1 to 0. Field 37 is
  // not in the chain and keeps its 1.
  warte(()->g.punkte==9+2*50);
  assertEquals(0,g.bfeld[36]); assertEquals(0,g.bfeld[41]); assertEquals(1,g.bfeld[37]);
 }

 @Test void levelablauf() throws InterruptedException {
  g.bfeld[36]=1;
  // A level ends only once every counter is 0.
  assertFalse(g.levelende());
  g.ani=20;
  Arrays.fill(g.bfeld,0);
  assertTrue(g.levelende());
  g.zeit=100; g.punkte=40; g.ani=5;
  warte(()->g.level==1 && g.ani==0);   // neu sets ani last, after the board is loaded
  // 140 = the 40 points plus the 100 time units left.
  assertEquals(140,g.get_basispunkte());
  pruefe_level(1);
  still();
  // A level number equal to the row count lies past the last level and sets ani to 15.
  g.neu(main.fh.get_ressourcelines("/levels/levels.csv").length,0);
  assertEquals(15,g.ani);
 }

 @Test void neues_spiel() {
  g.neu(2,500);
  // Menu item 0 restarts from level 0 with 0 points, even from level 2 with 500.
  main.mitem[0].doClick();
  assertEquals(0,g.punkte);
  pruefe_level(0);
 }

 @Test void pause_haelt_die_zeit_an() throws InterruptedException {
  main.mitem[1].doClick();
  assertTrue(g.get_pausiert());
  // The item label switches between the CONT and PAUSE texts.
  assertEquals(main.langdef.get("CONT"),main.mitem[1].getText());
  int z=g.zeit; Thread.sleep(200);
  // The time stays frozen across 200 ms while paused, and runs down again after continuing.
  assertEquals(z,g.zeit);
  main.mitem[1].doClick();
  assertEquals(main.langdef.get("PAUSE"),main.mitem[1].getText());
  warte(()->g.zeit<z);
  // after the game is over, pause and continue leave it over
  g.ani=20; g.aktiv=false;
  main.mitem[1].doClick(); main.mitem[1].doClick();
  int z2=g.zeit; Thread.sleep(200);
  assertEquals(z2,g.zeit);
  assertFalse(g.aktiv);
 }

 @Test void spiel_speichern_und_laden() {
  new File("game.ini").delete();
  g.neu(1,300);
  // Item 3 writes game.ini with level 1 and 300 points before its dialog. Item 2 then restores
  // both into the reset game.
  assertThrows(HeadlessException.class,()->main.mitem[3].doClick());
  g.neu(0,0);
  main.mitem[2].doClick();
  assertEquals(1,g.level);
  assertEquals(300,g.punkte);
  new File("game.ini").delete();
 }

 @Test void lokale_bestenliste_mit_spielernamen() {
  main.my_name="Anna";
  // without a file the table shows empty, and an entry writes the file
  new File("hiscore.csv").delete();
  main.localhsc=new hiscore("hiscore.csv","+","-",10);
  assertThrows(HeadlessException.class,()->main.show_hsc0());
  assertThrows(HeadlessException.class,()->main.eintrag0(7));
  // Into an empty table, even 7 points take the first row, under my_name.
  assertTrue(main.fh.get_lines("hiscore.csv")[0].matches("7;.*;Anna"));
  main.localhsc.reset_hsc();
  assertThrows(HeadlessException.class,()->main.eintrag0(500));
  assertTrue(main.fh.get_lines("hiscore.csv")[0].matches("500;.*;Anna"));
  new File("hiscore.csv").delete();
 }

 @Test void ton_nur_wenn_eingeschaltet() {
  int[] n={0};
  sound alt=main.sou;
  // A counting subclass replaces the player, and the old one is restored at the end.
  main.sou=new sound("/sounds/",main.waves) {public void play_sound(int nr) {n[0]++;}};
  main.play_sound(1);
  assertEquals(0,n[0]);
  // This radio item turns sound on, after which play_sound reaches the player.
  main.rbmitem1[1].doClick();
  main.play_sound(1);
  assertEquals(1,n[0]);
  main.sou=alt;
 }

 @Test void bildgroesse() {
  main.my_panel.set_pmax(1200);
  // Even after set_pmax(1200), the width is (int)(88000/1008.0) = 87 pixels, as at size 800.
  assertEquals((int)(110*800/1008.0),main.my_panel.sechseck[0].get_breite());
  // Every field centre maps back to its own index, and the corner at (5,5) maps to no field.
  for (int k=0;k<g.zmax;k++) {int[] m=mitte(k); assertEquals(k,main.my_panel.mauskoo(m[0],m[1]));}
  assertEquals(-1,main.my_panel.mauskoo(5,5));
 }

 @Test void optionen_speichern() {
  main.my_name="Anna"; main.size=2; main.hscopt=1; main.url="http://localhost:8080/x"; main.langopt=1; main.soundopt=1;
  // Item 8 writes options.ini before its dialog, with one key=value line per option.
  assertThrows(HeadlessException.class,()->main.mitem[8].doClick());
  List<String> z=Arrays.asList(main.fh.get_lines("options.ini"));
  assertTrue(z.containsAll(List.of("snamen=Anna","size=2","hsc=1","url=http://localhost:8080/x","lang=1","sound=1")));
  new File("options.ini").delete();
 }

 @Test void sprache_und_hilfe() {
  // Radio item 1 switches to English and item 0 back to German, and each also switches the help
  // resource.
  main.rbmitem3[1].doClick();
  assertEquals("File",main.menu0.getText());
  assertTrue(main.fh.get_ressource(main.langdef.get("HELPFILE")).contains("help"));
  // Item 9 opens the help and so throws here.
  assertThrows(HeadlessException.class,()->main.mitem[9].doClick());
  main.rbmitem3[0].doClick();
  assertEquals("Datei",main.menu0.getText());
  assertTrue(main.fh.get_ressource(main.langdef.get("HELPFILE")).contains("Hilfe"));
 }

 @Test void taste_u_naechstes_level() {
  g.punkte=70;
  // Releasing U skips to the next level and resets the score, even with 70 points.
  main.hole_key(new KeyEvent(main.my_panel,KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_U,'u'));
  pruefe_level(1);
  assertEquals(0,g.punkte);
 }

 /**
  * An editor kit that keeps the HTML instead of rendering it. The text is stored in a static field
  * because JEditorPane creates the kit itself from its class name.
  */
 public static class fang extends HTMLEditorKit {
  static String html;
  public void read(Reader in,Document doc,int pos) throws IOException {StringWriter w=new StringWriter(); in.transferTo(w); html=w.toString();}
 }
 @Test void web_bestenliste() throws Exception {
  HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
  // One heading line, then score;date;name rows.
  server.createContext("/",ex->{byte[] b="Platz 1\n9;d;Anna\n5;d;Bob\n".getBytes(); ex.sendResponseHeaders(200,b.length); ex.getResponseBody().write(b); ex.close();});
  server.start();
  main.url="http://localhost:"+server.getAddress().getPort()+"/php/highjav.php";
  // The pane built by eintrag1 uses fang for text/html, and the default kit is registered again
  // right after.
  JEditorPane.registerEditorKitForContentType("text/html",fang.class.getName());
  assertThrows(HeadlessException.class,()->main.eintrag1(9));
  JEditorPane.registerEditorKitForContentType("text/html",HTMLEditorKit.class.getName());
  server.stop(0);
  assertTrue(fang.html.contains("Platz 1<hr>"));
  // The second row is shown as place 2. With only two rows, no place 3 appears.
  assertTrue(fang.html.contains("<td align=right>2.</td><td>Bob</td>"));
  assertFalse(fang.html.contains("3.</td>"));
 }

//-----------------------------------
//   Rules
//-----------------------------------
 @Test void nachbarn() throws InterruptedException {
  still();
  leeres_brett(1);
  // Each row holds a field first, then its expected neighbours. The field itself is added to the
  // list before nachbar runs, so it is part of the expected set. 41 has six neighbours, and 0, 9
  // and 84 have fewer.
  int[][] erwartet={{0,5,10},{41,31,35,36,45,46,51},{9,4,14,19},{84,74,78,79}};
  for (int[] e:erwartet) {
   liste l=new liste(7); l.add_liste(e[0]); g.nachbar(e[0],l);
   int[] s=Arrays.copyOf(e,e.length); Arrays.sort(s);
   assertArrayEquals(s,sortiert(l));
  }
  assertTrue(g.is_nachbar(41,36));
  assertFalse(g.is_nachbar(41,43));
 }

 @Test void passt() throws InterruptedException {
  still();
  leeres_brett(1);
  g.feld[5]=2; g.feld[10]=g.joker; g.feld[15]=g.stein; g.bfeld[20]=3;
  // On one colour, fields 0 and 1 match. Colour 2 does not match colour 1. The joker at 10 matches
  // colour 2. The stone and the field with counter 3 match nothing.
  assertTrue(g.passt(0,1));
  assertFalse(g.passt(0,5));
  assertTrue(g.passt(5,10));
  assertFalse(g.passt(0,15));
  assertFalse(g.passt(0,20));
 }

 @Test void droppen() throws InterruptedException {
  still();
  leeres_brett(1);
  g.feld[80]=0; g.feld[70]=3;
  // The chip from 70 falls into the empty field 80, and the result is true.
  assertTrue(g.droppen());
  assertEquals(3,g.feld[80]); assertEquals(0,g.feld[70]);
  // a held tile keeps its chip
  leeres_brett(1);
  g.feld[80]=0; g.bfeld[70]=2;
  // With counter 2 at field 70, nothing moves and the result is false.
  assertFalse(g.droppen());
  assertEquals(0,g.feld[80]); assertEquals(1,g.feld[70]);
  // a missing tile is passed over
  leeres_brett(1);
  g.feld[80]=0; g.feld[70]=-1; g.bfeld[70]=-1; g.feld[60]=3;
  assertTrue(g.droppen());
  assertEquals(3,g.feld[80]); assertEquals(-1,g.feld[70]); assertEquals(0,g.feld[60]);
 }

 @Test void randstein_und_fuellen() throws InterruptedException {
  still();
  leeres_brett(1);
  g.punkte=0;
  g.feld[70]=g.stein;
  // A stone at 70 scores nothing. A stone at 80 is removed for 100 points, leaving 80 empty while
  // 70 keeps its stone.
  assertFalse(g.randsteincheck());
  g.feld[80]=g.stein;
  assertTrue(g.randsteincheck());
  assertEquals(100,g.punkte); assertEquals(0,g.feld[80]); assertEquals(g.stein,g.feld[70]);
  g.feld[80]=1;
  // With no empty field there is nothing to fill. An empty field gets a chip from 1 to joker, but
  // not while its counter is 2.
  assertFalse(g.fuellen());
  g.feld[0]=0;
  assertTrue(g.fuellen());
  assertTrue(g.feld[0]>=1 && g.feld[0]<=g.joker);
  g.feld[0]=0; g.bfeld[0]=2;
  assertFalse(g.fuellen());
 }

 @Test void zugcheck_und_verdeckte_felder() throws InterruptedException {
  still();
  leeres_brett(-1);
  g.feld[0]=1; g.feld[5]=1; g.feld[10]=1;
  // On a board without tiles, 0, 5 and 10 in one colour form a chain (neighbours per nachbarn).
  // Recolouring 10 leaves no move.
  assertTrue(g.zugcheck());
  g.feld[10]=2;
  assertFalse(g.zugcheck());
  g.bfeld[41]=3; g.bfeld[43]=3;
  // Only the neighbour 41 of field 36 loses its counter. Field 43 is not a neighbour and keeps its
  // 3.
  g.hidden_nachbar(36);
  assertEquals(0,g.bfeld[41]); assertEquals(3,g.bfeld[43]);
 }
}
