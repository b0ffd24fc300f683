/*
 * Builds and runs the game's Swing window: on the event thread it loads a language table, creates
 * the game object and its panel, attaches a menu bar and input listeners, then applies saved
 * options. Every menu entry carries a command string, and buttonklick maps that string to its
 * index in commands and dispatches to the matching action, so item order, command order and case
 * numbers must stay aligned. All state is held in static fields shared by these methods, with
 * langdef supplying every visible label. High scores come from a local CSV file or a web script,
 * and options and game progress are stored as key=value lines.
 */
package sytero;

import common.connectphp;
import common.hiscore;
import common.loadsave;
import common.sound;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class main {
 static final String gname = "sytero"; // Spielname
 static final String lbr=System.getProperty("line.separator"); 	

 /**
  * Positions are significant: entries 0..10 are the action commands of mitem[0..10] in the same
  * order, 11..12 belong to the high-score radio items, 13..14 to sound, 15..19 to the five size
  * items and 20..21 to the language items; buttonklick switches on these indices.
  */
 static final String[] commands={"new","pause","loadgame","savegame","showhsc","resethsc","quit","namen","saveopt","help","about",    //0..10
                                "sethsc1","sethsc2",   
                                "soundon","soundoff",
                                "x600","x800","x1000","x1200","x1600",   
	                            "lang0","lang1"};    
 /**
  * Sound file names handed to both sound players, which are created with the /sounds/ path.
  */
 static final String[] waves ={"drums0.wav","klick1.wav","kristall.wav","kurz.wav","over.wav"}; 
 static String[] langtext;
 /**
  * Filled from the selected language resource by set_lang(); keys such as TITEL or PAUSE supply
  * the text for titles, menu items and dialogs, so a key missing from the file yields null text.
  */
 public static HashMap<String, String> langdef = new HashMap<>();  // language def-record

 static loadsave fh=new loadsave();
 static gamepanel my_panel; 
 static spiel my_game;
 static hiscore localhsc;
 /**
  * Player used by play_sound and loop_sound.
  */
 static sound sou=new sound("/sounds/",waves);  //tones
 static sound bsou=new sound("/sounds/",waves);  //background tones
 static JFrame myframe;
 static JMenu menu0,menu1,menu2,menu3,menu4;  // Main menu
 /**
  * Indexed in the same order as commands 0..10; my_menu fills all eleven slots and other methods
  * address items by fixed index, such as mitem[1] for pause and mitem[7] for the player name.
  */
 static JMenuItem[] mitem=new JMenuItem[11];   // Menu items
 /**
  * Radio items per option group: rbmitem0 high-score source, rbmitem1 sound, rbmitem2 the five
  * panel sizes, rbmitem3 language; each array index equals the option value that selects it.
  */
 static JRadioButtonMenuItem[] rbmitem0=new JRadioButtonMenuItem[2]; 
 static JRadioButtonMenuItem[] rbmitem1=new JRadioButtonMenuItem[2]; 
 static JRadioButtonMenuItem[] rbmitem2=new JRadioButtonMenuItem[5]; 
 static JRadioButtonMenuItem[] rbmitem3=new JRadioButtonMenuItem[2]; 
 /**
  * Each ButtonGroup keeps at most one item selected within its option group.
  */
 static ButtonGroup hscset  = new ButtonGroup();
 static ButtonGroup soundset= new ButtonGroup();
 static ButtonGroup scsize  = new ButtonGroup();
 static ButtonGroup langset = new ButtonGroup();

 /**
  * Player name shown in the menu and sent with web high-score entries; replaced from options.ini
  * or the name dialog.
  */
 static String my_name="N.N.";
 /**
  * Address of the web high-score script, taken from the url key of options.ini.
  */
 static String url;
 /**
  * Index 0..4 into the panel sizes of set_scrsize; the start value 3 maps to 1200.
  */
 static int size=3;
 /**
  * 0 shows the local file table, 1 the web table.
  */
 static int hscopt=0;
 static int langopt=0;
 /**
  * Sounds play only while this is above zero.
  */
 static int soundopt=0;
 
 /**
  * Shared listeners forward Swing events to the static handlers below; one ActionListener serves
  * every menu item and tells them apart by action command.
  */
 static ActionListener alist=new ActionListener() {
   public void actionPerformed(ActionEvent e) {buttonklick(e);}
 };   
 static MouseAdapter mausdap=new MouseAdapter() {
   public void mousePressed(MouseEvent m) {mausklick(m.getX(),m.getY());}
 };    
 static MouseMotionAdapter mausmovedap=new MouseMotionAdapter() {
   public void mouseMoved(MouseEvent m) {mausmove(m.getX(),m.getY());}
 };         
 /**
  * Acts on key release, not on press.
  */
 static KeyAdapter keydap=new KeyAdapter() {
   public void keyReleased(KeyEvent k) {hole_key(k);}
 };  
  
 
//-----------------------------------
//   Zeige eine Message, wait until user klick on exit
//-----------------------------------   
 public static void popup(String t) {
  // The dialog is modal, so the caller waits until the user closes it.
  JOptionPane.showMessageDialog(null,t,"Info:", JOptionPane.INFORMATION_MESSAGE);
 }
 
//-----------------------------------
//   Zeige eine Confirm-Frage, wait until user klick on exit
//   return wahr, when result == 0    
//-----------------------------------   
 public static boolean confirm(String t) {
  // showConfirmDialog offers Yes, No and Cancel; OK_OPTION has the same value as YES_OPTION, so
  // only Yes returns true, while No, Cancel or closing the dialog return false.
  return (JOptionPane.showConfirmDialog(null,t)==JOptionPane.OK_OPTION);
 }
 
 
//-----------------------------------
//   Zeige einen Input, wait until user klick on exit
//-----------------------------------   
 public static String get_input(String t,String text) {
  // The third argument is the initial value in the field; the result is null when the user
  // cancels, which callers must check.
  return JOptionPane.showInputDialog(null,t,text);
 } 
 
//-----
// Pop-up with HTML
//-----
 public static void htmpopup(String t) {
  // Renders t as HTML; the scroll pane around it is what the dialog actually shows.
  JEditorPane jep=new JEditorPane("text/html",t);
  JScrollPane jsp=new JScrollPane(jep);
  jep.setPreferredSize(new Dimension(480,480));
  jep.select(0,0);  //Scrolle nach Oben
  
  // The 480x480 minimum keeps the dialog large, and scroll bars appear only when the content
  // exceeds the visible area.
  jsp.setMinimumSize(new Dimension(480,480));
  jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);   //slider H
  jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);   //slider V
  // The editor pane is passed as parent component and the scroll pane as the message, so the
  // dialog displays the scrollable HTML.
  JOptionPane.showMessageDialog(jep,jsp,"Info:", JOptionPane.INFORMATION_MESSAGE);  
 }
 
//-----------------------------------
//   Spiele Sound, if enabled    
//-----------------------------------   
 public static void play_sound(int nr) { 
  // soundopt is 0 or 1 as set by set_sound, so only the second sound radio item enables playback.
  if (soundopt>0) sou.play_sound(nr);
 }
 
//-----------------------------------
//   Lasse Sound in Endlosschleife spielen    
//-----------------------------------   
 public static void loop_sound(int nr) { 
  // Same gate as play_sound; while soundopt is 0 no loop is started.
  if (soundopt>0) sou.loop_sound(nr);
 } 
   
//--------------------------------------------------------------------------------------------- 
// main
//--------------------------------------------------------------------------------------------
 public static void main(String[] args) { 
  // All setup runs on the Swing event thread, and the order matters: the language table must exist
  // before the frame title is read, the game object before its panel, and the menu before
  // load_opt, which writes to menu4 and resizes myframe.
  SwingUtilities.invokeLater(new Runnable() {
    public void run() {
     set_lang();
     my_game=new spiel();         // Erzeuge Gamefield
     my_panel=new gamepanel();    // Erzeuge Spielpanel
     myframe = new JFrame(langdef.get("TITEL")); // Erzeuge Frame
     myframe.setIconImage(my_panel.ima[9]);
     myframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     // The first preferred size ignores the menu bar height; set_scrsize later adds that
     // difference once the frame is laid out.
     myframe.setPreferredSize(new Dimension(my_panel.get_pxmax(),my_panel.get_pymax()));
     myframe.setJMenuBar(my_menu());       // Erzeuge Menu
     myframe.add(my_panel);                // und ins Panel  
     myframe.setVisible(true);             // Sichtbar
     myframe.pack();
     myframe.setBackground(new Color(9,5,4));  
     my_panel.addMouseListener(mausdap);
     my_panel.addMouseMotionListener(mausmovedap);
     // Key events are taken from the frame, not from the panel.
     myframe.addKeyListener(keydap);  // Key 
     // Local high-score table over hiscore.csv, the same file show_hsc0 reads for display.
     localhsc=new hiscore("hiscore.csv",langdef.get("ENTRY"),langdef.get("NOENTRY"),10);    // Erzeuge eine neue HSC
     // Saved options may call set_scrsize, set_sound, set_lang and set_hsc, each of which selects
     // the matching radio item.
     load_opt();
     // Relabels everything with the final language and name; needed after the default branch of
     // load_opt, which sets my_name after set_lang has already relabelled the menu.
     updat_menu();     
    }
  });
 }
 

//-----------------------------------
//   Erzeuge e Menu
//-----------------------------------
 static JMenuBar my_menu() {
  // i walks the mitem slots 0..10 so each item lands at the index of its command.
  int i=0;
  JMenuBar menu=new JMenuBar();
  // Menus get placeholder keys as text until updat_menu replaces them with langdef values; menu4
  // holds no items and only displays the player name.
  menu0=new JMenu("DATEI");
  menu.add(menu0);
  menu1=new JMenu("OPTIONS");
  menu.add(menu1);
  menu2=new JMenu("LANG");
  menu.add(menu2);
  menu3=new JMenu("INFO");
  menu.add(menu3);
  menu4=new JMenu("Player");
  menu.add(menu4);

  // Mnemonic plus Ctrl accelerator; the keyed items below follow the same pattern, while RESETHSC,
  // ENTERNAME and SAVEOPT get no shortcut.
  mitem[i]  =new JMenuItem("NEW",KeyEvent.VK_N);
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,ActionEvent.CTRL_MASK));
  i++;
  
  mitem[i]  =new JMenuItem("PAUSE",KeyEvent.VK_P);
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,ActionEvent.CTRL_MASK));
  i++;  
  
  mitem[i]  =new JMenuItem("LOADGAME",KeyEvent.VK_L);
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,ActionEvent.CTRL_MASK));
  i++;  
  
  mitem[i]  =new JMenuItem("SAVEGAME",KeyEvent.VK_S);
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.CTRL_MASK));
  i++;  
    
  mitem[i]  =new JMenuItem("SHOWHSC",KeyEvent.VK_B);
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,ActionEvent.CTRL_MASK));
  i++; 

  mitem[i]  =new JMenuItem("RESETHSC");
  i++;
    
  mitem[i]  =new JMenuItem("QUIT",KeyEvent.VK_Q);
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,ActionEvent.CTRL_MASK));
  i++;   

  mitem[i]  =new JMenuItem("ENTERNAME");
  i++; 

  mitem[i]  =new JMenuItem("SAVEOPT");
  i++;

  mitem[i]  =new JMenuItem("HELP",KeyEvent.VK_H);
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,ActionEvent.CTRL_MASK));
  i++;   

  mitem[i]  =new JMenuItem("ABOUT",KeyEvent.VK_A);
  // i stays 10 here; the loop below restarts from 0.
  mitem[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,ActionEvent.CTRL_MASK));
      
  // Binds mitem[i] to commands[i], which is how buttonklick finds the action for each item.
  for (i=0;i<mitem.length;i++) {
   mitem[i].addActionListener(alist);
   mitem[i].setActionCommand(commands[i]);
  };
  
  // File menu: new, pause, load and save, then the high-score view, then reset and quit.
  for (i=0;i<4;i++) menu0.add(mitem[i]);
  menu0.addSeparator();
  menu0.add(mitem[4]);
  menu0.addSeparator();
  menu0.add(mitem[5]); 
  menu0.add(mitem[6]);
    
  // The Options menu starts with the name entry, mitem[7], followed by the radio groups.
  menu1.add(mitem[7]);
  menu1.addSeparator();
  
  for (i=0;i<2;i++) {
   rbmitem0[i]=new JRadioButtonMenuItem("HSC"+i);
   rbmitem0[i].addActionListener(alist);
   // The offsets 11, 13, 15 and 20 map radio index 0 to the first command of its group; for
   // example the third size item (i=2) gets commands[17] and the label x:1000.
   rbmitem0[i].setActionCommand(commands[i+11]);
   hscset.add(rbmitem0[i]);
   menu1.add(rbmitem0[i]);
  };
  menu1.addSeparator();
  
  for (i=0;i<2;i++) {
   rbmitem1[i]=new JRadioButtonMenuItem("SOUND"+i);
   rbmitem1[i].addActionListener(alist);
   rbmitem1[i].setActionCommand(commands[i+13]);
   soundset.add(rbmitem1[i]);
   menu1.add(rbmitem1[i]);
  };
  menu1.addSeparator();
  
  for (i=0;i<5;i++) {
   rbmitem2[i]=new JRadioButtonMenuItem("x:"+(600+i*200));
   rbmitem2[i].addActionListener(alist);
   rbmitem2[i].setActionCommand(commands[i+15]);
   scsize.add(rbmitem2[i]);
   menu1.add(rbmitem2[i]);
  };
  menu1.addSeparator();
  
  // The save-options item closes the Options menu.
  menu1.add(mitem[8]);
  
  for (i=0;i<2;i++) {
   rbmitem3[i]=new JRadioButtonMenuItem("LANG"+i);
   rbmitem3[i].addActionListener(alist);
   rbmitem3[i].setActionCommand(commands[i+20]);
   langset.add(rbmitem3[i]);
   menu2.add(rbmitem3[i]);
  };
  
  // Help and about are mitem[9] and mitem[10].
  for (i=0;i<2;i++) menu3.add(mitem[9+i]); 
    
  return menu; 
 }
 
//--------------------------------------------------------- 
// Hole Kommando, und fuehre es aus 
//--------------------------------------------------------- 
 public static void buttonklick(ActionEvent e) {
  int kommando=-1;
  // Linear search over commands; an unknown command leaves kommando at -1 and falls to the empty
  // default.
  for (int i=0;i<commands.length;i++) if (commands[i].equals(e.getActionCommand())) kommando=i;
  switch (kommando) {
   case  0:neu();break;
   case  1:togglepause();break;
   case  2:load_game();break;
   case  3:save_game();break;
   // Picks the local or web table according to hscopt.
   case  4:{if (hscopt==0) show_hsc0(); else show_hsc1();};break;
   case  5:{localhsc.reset_hsc();popup("local HSC resetted");};break;
   case  6:ende();break;
   case  7:get_namen();break;
   case  8:save_opt();break;
   case  9:show_help();break;
   case 10:show_about();break;

   // Subtracting the group's first index gives the option value, for example command 16 calls
   // set_scrsize(1).
   case 11:set_hsc(kommando-11);break;
   case 12:set_hsc(kommando-11);break;
   case 13:set_sound(kommando-13);break;
   case 14:set_sound(kommando-13);break;
   case 15:set_scrsize(kommando-15);break;
   case 16:set_scrsize(kommando-15);break;
   case 17:set_scrsize(kommando-15);break;
   case 18:set_scrsize(kommando-15);break;
   case 19:set_scrsize(kommando-15);break;
   case 20:set_lang(kommando-20);break;
   case 21:set_lang(kommando-20);break;

   default:{};
  };
 }

//--------------------------------------------------------- 
// Behandle Tastenereignis
//--------------------------------------------------------- 
 static void hole_key(KeyEvent e) {
  int c=e.getKeyCode();
  // Releasing U restarts the game at the next level with 0 as second argument, the same argument
  // neu() passes for a new game.
  if (c==KeyEvent.VK_U) my_game.neu(my_game.level+1,0);
 }
 
//--------------------------------------------------------- 
// Toggle Pause Modus 
//--------------------------------------------------------- 
 static void togglepause() {
  my_game.togglepause(); 
  // Reads the state after toggling, so the item offers CONT while paused and PAUSE otherwise.
  if (my_game.get_pausiert()==true) mitem[1].setText(langdef.get("CONT"));
  else mitem[1].setText(langdef.get("PAUSE"));
 }

//--------------------------------------------------------- 
// Set HSC-Modus 0/1 
//--------------------------------------------------------- 
 static void set_hsc(int nr) {
  hscopt=nr;
  // Clearing and then selecting rbmitem0[nr] makes the menu show nr also when the value comes from
  // options.ini rather than a click.
  hscset.clearSelection();
  rbmitem0[nr].setSelected(true);
 }

//--------------------------------------------------------- 
// Lade Language  0/1 
//--------------------------------------------------------- 
 static void set_lang(int nr) {
  // The no-argument set_lang reads langopt, so it has to be set first.
  langopt=nr;
  set_lang();   
  updat_menu();
  // set_lang() has already cleared this group; the selection is restored here after the labels
  // change.
  langset.clearSelection();
  rbmitem3[nr].setSelected(true);
 }

//--------------------------------------------------------- 
// Set sound Modus 0/1 
//--------------------------------------------------------- 
 static void set_sound(int nr) {
  // 0 mutes, 1 enables play_sound and loop_sound.
  soundopt=nr;
  soundset.clearSelection();
  rbmitem1[nr].setSelected(true);
 }
  
//--------------------------------------------------------- 
// erzeuge ein neues Spiel
//--------------------------------------------------------- 
 static void neu() {my_game.neu(0,0);} 

//--------------------------------------------------------- 
// Ende, wenn Benutzer das will..
//--------------------------------------------------------- 
 static void ende() {
  // Exits only when confirm returns true.
  if (confirm(langdef.get("ASKQUIT"))) System.exit(0); 
 }
 
//--------------------------------------------------------- 
// Zeige Hilfetext
//--------------------------------------------------------- 
 static void show_help() {
  // The help resource name comes from the language table, so each language can point to its own
  // HTML file.
  htmpopup(fh.get_ressource(langdef.get("HELPFILE")));
 }   
 
//--------------------------------------------------------- 
// Zeige About-informationen
//--------------------------------------------------------- 
 static void show_about() {
  popup(langdef.get("ABOUTINF"));
 }   
     
//--------------------------------------------------------- 
// Behandle Mausklick
//--------------------------------------------------------- 
 static void mausklick(int ix,int iy){
  // Panel coordinates are passed unchanged to the game object.
  my_game.klick(ix,iy);
 }
 
//--------------------------------------------------------- 
// Behandle Mausbewegung
//--------------------------------------------------------- 
 static void mausmove(int ix,int iy){
  // Every mouse movement over the panel is forwarded, not only drags.
  my_game.mmove(ix,iy);
 }
   
//--------------------------------------------------------- 
// Namen eingeben 
//--------------------------------------------------------- 
 static void get_namen() {
  // The current name is offered as default; cancel returns null and keeps the old name.
  String t=get_input(langdef.get("NAMENEINGABE"),my_name);
  if (t!=null) {
   my_name=t;
   // The Options item and the Player menu both show the name and are updated together.
   mitem[7].setText(langdef.get("ENTERNAME")+"("+my_name+")");
   menu4.setText("["+langdef.get("PLAYER")+": "+my_name+"]");
  }
 } 
 
//--------------------------------------------------------- 
// Setze Screensize 
//--------------------------------------------------------- 
 static void set_scrsize(int nr) {
  // 0..3 map to 600, 800, 1000 and 1200; any other value, including 4, gives 1400.
  size=nr;
  switch (size) {
   case 0:my_panel.set_pmax(600);break;
   case 1:my_panel.set_pmax(800);break;
   case 2:my_panel.set_pmax(1000);break;
   case 3:my_panel.set_pmax(1200);break;
  default:my_panel.set_pmax(1400);break;  
  } 
  scsize.clearSelection();
  rbmitem2[nr].setSelected(true);
  // delta is the height the frame adds around its content pane, menu bar and borders; for example
  // frame 860 and content 800 give 60, so the new preferred height is the panel height plus 60 and
  // the panel keeps its full size.
  int delta=myframe.getHeight()-myframe.getContentPane().getHeight();
  myframe.setPreferredSize(new Dimension(my_panel.get_pxmax(),my_panel.get_pymax()+delta));
  myframe.pack();  
 }  
  
//--------------------------------------------------------- 
// Zeige Highscoreliste  - file
//--------------------------------------------------------- 
 static void show_hsc0() {
  // Each line is one record of the local CSV table.
  String[] zeile=fh.get_lines("hiscore.csv");  // Hole HSC-Eintrag from disk
  hsctab("",zeile);
 }

//--------------------------------------------------------- 
// Zeige Highscoreliste  - web
//--------------------------------------------------------- 
 static void show_hsc1() {
  // modus 0 requests the table; the reply holds records separated by -eor-.
  connectphp conn=new connectphp();
  conn.set_url(url);
  conn.empty_query();
  conn.add_query("spiel","sytero");
  conn.add_query("modus","0");
  
  String str=conn.get_data();
  // An empty reply is treated as a failed lookup.
  if (!str.equals("")) {
   String[] zeile=str.split("-eor-");
   hsctab("",zeile);
  } 
  else popup("HSC table not found! (Check game.ini!");
 }

//--------------------------------------------------------- 
// HSC-Tabelle 
//--------------------------------------------------------- 
 static void hsctab(String pre,String[] zeile) {
  // pre is inserted before the heading unchanged, so callers can pass a server message or other
  // HTML.
  String out="<div style=\"background-color:#445533; color:#cccc99; text-align:center; width:400px; font-weight:bold; padding:16px; \">"+pre;
  out+="<hr><h3 style=\"font-size:120%;\">"+langdef.get("HSC")+"</h3><hr>";
  out+="<table align=center><tr><td align=right>"+langdef.get("PLATZ")+"</td><td>"+langdef.get("NAME")+"</td><td align=right>";
  out+=langdef.get("SCORE")+"</td><td align=center>"+langdef.get("DATE")+"</td></tr>";
  for (int i=0;i<zeile.length;i++) {
   // Quotes are removed before splitting, and each row needs at least three ;-separated fields:
   // score, date, name.
   zeile[i]=zeile[i].replace("\"","");
   String[] feld=zeile[i].split(";");
   // Columns are reordered to rank, name, score, date; rank is i+1, counted from the order the
   // rows arrive in.
   out+="<tr><td align=right>"+(i+1)+".</td><td>"+html_text(feld[2])+"</td><td align=right>"+html_text(feld[0])+"</td><td>"+html_text(feld[1])+"</td></tr>";
  }  
  out+="</table></div>";
  htmpopup(out); 
 }

//--------------------------------------------------------- 
// Text fuer HTML-Ausgabe maskieren
//--------------------------------------------------------- 
 private static String html_text(String s) {
  // Escapes the five HTML-sensitive characters; for example A<B & "C" becomes A&lt;B &amp;
  // &quot;C&quot;, while every other character is copied as is.
  StringBuilder sb=new StringBuilder(s.length());
  for (int i=0;i<s.length();i++) {
   char c=s.charAt(i);
   switch (c) {
    case '&':sb.append("&amp;");break;
    case '<':sb.append("&lt;");break;
    case '>':sb.append("&gt;");break;
    case '"':sb.append("&quot;");break;
    case '\'':sb.append("&#39;");break;
    default:sb.append(c);
   }
  }
  return sb.toString();
 }

//--------------------------------------------------------- 
// Trage in HSC ein  - file
//--------------------------------------------------------- 
 static void eintrag0(int punkte) {
  // Adds the current player's score to the local table, then shows the file.
  localhsc.eintrag(my_name,punkte);
  show_hsc0();
 }

//--------------------------------------------------------- 
// Trage in HSC ein  - web
//--------------------------------------------------------- 
 static void eintrag1(int punkte) {
  connectphp conn=new connectphp();
  conn.set_url(url);
  conn.empty_query();
  conn.add_query("spiel","sytero");
  // modus 1 submits my_name and punkte; the reply's first record is a server message and the rest
  // are table rows.
  conn.add_query("modus","1");
  conn.add_query("snamen",my_name);
  conn.add_query("punkte",""+punkte);
  String str=conn.get_data();
  if (str.equals("")) popup("HSC not found!");
  else {
   String[] zeile=str.split("-eor-");
   String out1=zeile[0];   //  Fehlermeldung feed back from server
   // More than two records are needed to show a table; for example msg-eor-a-eor-b splits into 3,
   // giving message msg and rows a and b, while a reply of two or fewer records is shown as an
   // error.
   if (zeile.length>2) {
    // Drops record 0 so hsctab receives only rows.
    zeile=Arrays.copyOfRange(zeile,1,zeile.length);   // Shift
    hsctab(out1,zeile);
   }
   else popup("Error: "+out1);
  }
 }
 
 
//--------------------------------------------------------- 
// Hole Titel-Text
//--------------------------------------------------------- 
 static String get_titel() {
  // These label getters let other classes read localized texts without touching langdef.
  return langdef.get("TITEL");
 }

//--------------------------------------------------------- 
// Level-String
//--------------------------------------------------------- 
 static String get_level() {
  return langdef.get("LEVEL");
 }
  
//--------------------------------------------------------- 
// Score-String
//--------------------------------------------------------- 
 static String get_score() {
  return langdef.get("SCORE");
 }
  
//--------------------------------------------------------- 
// Time-String
//--------------------------------------------------------- 
 static String get_zeit() {
  return langdef.get("ZEIT");
 }

//--------------------------------------------------------- 
// Load Language-pack from resources 
//--------------------------------------------------------- 
 static void set_lang() {
  loadsave fh0=new loadsave();
  // Reads /texte/lang0.def or lang1.def according to langopt; each line is key=value.
  String[] rec=fh0.get_ressourcelines("/texte/lang"+langopt+".def");
  String[] temp=new String[2];
  for (int i=0;i<rec.length;i++) {
   // Each line must contain '='; text after a second '=' is dropped. Keys are overwritten but
   // never removed, so a key absent from the new file keeps the previous language's text.
   temp=rec[i].split("=");
   langdef.put(temp[0],temp[1]);
  }
  // Leaves the language group without a selection; set_lang(int) re-selects the active item
  // afterwards.
  langset.clearSelection();
 }

//----------------------------------------------------------------------
//  Update menue after changing language 
//----------------------------------------------------------------------
 static void updat_menu() {
  // Reapplies all texts; must run after set_lang() and after my_name changes, since item 7 and
  // menu4 include the name.
  menu0.setText(langdef.get("DATEI"));
  menu1.setText(langdef.get("OPTIONS"));
  menu2.setText(langdef.get("LANG"));
  menu3.setText(langdef.get("INFO"));
  
  int i=0;
  mitem[i].setText(langdef.get("NEW"));
  i++;
  mitem[i].setText(langdef.get("PAUSE"));
  i++;
  mitem[i].setText(langdef.get("LOADGAME"));
  i++;
  mitem[i].setText(langdef.get("SAVEGAME"));
  i++;
  mitem[i].setText(langdef.get("SHOWHSC"));
  i++;
  mitem[i].setText(langdef.get("RESETHSC"));
  i++;
  mitem[i].setText(langdef.get("QUIT"));
  i++;
  mitem[i].setText(langdef.get("ENTERNAME")+"("+my_name+")");
  i++; 
  mitem[i].setText(langdef.get("SAVEOPT"));
  i++;  
  mitem[i].setText(langdef.get("HELP"));
  i++;
  mitem[i].setText(langdef.get("ABOUT"));

  // Radio labels come from keys HSC0/1, SOUND0/1 and LANG0/1; the size items keep their fixed
  // x:width text.
  for (i=0;i<2;i++) {
   rbmitem0[i].setText(langdef.get("HSC"+i));
   rbmitem1[i].setText(langdef.get("SOUND"+i));
   rbmitem3[i].setText(langdef.get("LANG"+i));
  }
  menu4.setText("["+langdef.get("PLAYER")+": "+my_name+"]");
 } 
 
//--------------------------------------------------------
//   load_game
//   level=...; punkte=...
//--------------------------------------------------------  
 static void load_game() {
  // k0 is the level and k1 the points; each stays 0 if its key is absent.
  int k0=0,k1=0;
  String[] rec={""};
  rec=fh.get_lines("game.ini");
  // A file with fewer than two lines counts as no saved game.
  if (rec.length>1) {
   String[] temp=new String[2];
   for (int i=0;i<rec.length;i++) {
    temp=rec[i].split("=");
    // Values must be integers, since parseInt throws otherwise.
    if (temp[0].equals("level")) k0=Integer.parseInt(temp[1]);
    if (temp[0].equals("punkte")) k1=Integer.parseInt(temp[1]); 
   };
  } 
  else {popup(langdef.get("NOGAMESAVED"));k0=0;k1=1;}; 
  // Starts from the loaded values, or from level 0 with 1 when nothing was saved.
  my_game.neu(k0,k1);  
 }

//--------------------------------------------------------
//   load_opt
//--------------------------------------------------------  
 static void load_opt() {
  String[] rec={""};
  rec=fh.get_lines("options.ini");
  // Needs more than two lines; otherwise the defaults in the else branch are used: size 1, sound
  // 0, language 1, local table, name Nobody.
  if (rec.length>2) {
   String[] temp=new String[2];
   for (int i=0;i<rec.length;i++) {
    temp=rec[i].split("=");
    // Keys are applied in file order and each setter selects its radio item; the lang key also
    // reloads the table and relabels the menu.
    if (temp[0].equals("snamen")) {my_name=temp[1];menu4.setText("["+langdef.get("PLAYER")+": "+my_name+"]");};
    if (temp[0].equals("size")) set_scrsize(Integer.parseInt(temp[1]));     
    if (temp[0].equals("sound")) set_sound(Integer.parseInt(temp[1])); 
    if (temp[0].equals("lang")) set_lang(Integer.parseInt(temp[1])); 
    if (temp[0].equals("hsc")) set_hsc(Integer.parseInt(temp[1])); 
    if (temp[0].equals("url")) url=temp[1];
   }; 
  } 
  else {popup("options.ini is missing!"+lbr+"Starting with standard values...");set_scrsize(1);set_sound(0);set_lang(1);set_hsc(0);my_name="Nobody";}; 
 }

 
//--------------------------------------------------------
//   save_opt
//--------------------------------------------------------  
 static void save_opt() {
  // Writes the same keys load_opt reads, one per line, so saved options load back unchanged.
  String t="snamen="+my_name+lbr;
  t+="size="+size+lbr;
  t+="hsc="+hscopt+lbr;
  t+="url="+url+lbr;
  t+="lang="+langopt+lbr;
  t+="sound="+soundopt+lbr;
  fh.set_file("options.ini",t);
  popup(langdef.get("OPTGESAVED"));
 }
 
//├──────────────────────────────────────────────────────────────────────────────────────────────────┤ 
//   save_game 
//   level=...; punkte=...
//├──────────────────────────────────────────────────────────────────────────────────────────────────┤ 
 static void save_game() {
  // Stores level and base points as two key=value lines, the format load_game parses.
  String t="level="+my_game.get_level()+lbr+"punkte="+my_game.get_basispunkte();
  fh.set_file("game.ini",t);
  popup(langdef.get("GAMESAVED"));
 }

 
}
