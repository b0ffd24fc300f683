// Stand-in for the web high-score server, which is not part of this repository: a small HTTP server on
// loopback that keeps one top-ten table a game in memory and answers the form that common.connectphp posts.
// Start: java stubs/HiscoreServer.java [port]   (8080 by default; options.ini points the game at it)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiscoreServer {
 static final int himax=10, snamlen=24;
 static final Map<String,List<String[]>> tabellen=new HashMap<>();   // spiel -> rows {score,date,name}, best first

 public static void main(String[] args) throws IOException {
  int port=args.length>0 ? Integer.parseInt(args[0]) : 8080;
  HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
  server.createContext("/",HiscoreServer::antwort);
  server.start();
  System.out.println("HiscoreServer on http://localhost:"+port+"/php/highjav.php");
 }

 static String datum() {return new SimpleDateFormat("dd.MM.yy HH:mm:ss").format(new Date());}

 static synchronized String bearbeite(Map<String,String> q) {
  if (!q.containsKey("chall")) return "Error: no challenge\n";
  List<String[]> tab=tabellen.computeIfAbsent(q.getOrDefault("spiel",""),k->{
   List<String[]> t=new ArrayList<>();
   for (int i=0;i<himax;i++) t.add(new String[]{"0",datum(),"..."});
   return t;
  });
  String out="";
  if ("1".equals(q.get("modus"))) {
   int punkte=Integer.parseInt(q.getOrDefault("punkte","0"));
   String name=q.getOrDefault("snamen","");
   if (name.length()>snamlen) name=name.substring(0,snamlen);
   int platz=0;
   while (platz<himax && Integer.parseInt(tab.get(platz)[0])>=punkte) platz++;
   if (platz<himax) {
    tab.add(platz,new String[]{""+punkte,datum(),name});
    tab.remove(himax);
    out="Entered at place "+(platz+1)+": "+name+" with "+punkte+" points\n";
   }
   else out=punkte+" points are not enough for the table\n";
  }
  for (String[] z:tab) out+=String.join(";",z)+"\n";
  return out;
 }

 static void antwort(HttpExchange ex) throws IOException {
  Map<String,String> q=new HashMap<>();
  String body=new String(ex.getRequestBody().readAllBytes(),StandardCharsets.UTF_8);
  for (String feld:body.split("&")) {
   String[] kv=feld.split("=",2);
   if (kv[0].length()>0) q.put(URLDecoder.decode(kv[0],StandardCharsets.UTF_8),kv.length>1 ? URLDecoder.decode(kv[1],StandardCharsets.UTF_8) : "");
  }
  byte[] b=bearbeite(q).getBytes(StandardCharsets.UTF_8);
  ex.getResponseHeaders().set("Content-Type","text/plain; charset=UTF-8");
  ex.sendResponseHeaders(200,b.length);
  try (OutputStream os=ex.getResponseBody()) {os.write(b);}
 }
}
