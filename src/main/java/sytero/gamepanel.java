/*
 * Swing panel that draws a hex-grid game board of 5 columns by 17 rows from the state held in
 * main.my_game. The constructor loads tile, ball and background images and a font from classpath
 * resources, paints the background once into an offscreen image, and creates one ball sprite and
 * one hexagon sprite per cell. It then starts a thread that repaints every 50 ms until stop is
 * called. set_pmax lays out sprite positions and sizes for a panel width, and mauskoo maps a point
 * back to a cell. Each paint copies the game fields into the sprites, then draws the header,
 * tiles, balls, marker and time bar.
 */
package sytero;

import common.kugelsprite;
import common.liste;
import common.polygonsprite;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class gamepanel extends JPanel implements Runnable {
	Thread refresh;

	/**
	 * zmax is the cell count, 5*17=85; ofx and ofy are the pixel offsets of the grid's top-left
	 * corner, and set_pmax recomputes ofx.
	 */
	int timetic=50,xmax=5,ymax=17,ofx=82,ofy=48,zmax=xmax*ymax,panelx=1600,panely=1024,tileid=0,bgid=0,bgcolorid=0;

	// corner points of a hexagon tile in a 100x100 box
	Dimension p_sechs[]={new Dimension(0,50),new Dimension(25,0),new Dimension(75,0),new Dimension(100,50),new Dimension(75,100),new Dimension(25,100)};
	Image fima[]=new Image[4];
	Image fima_a[]=new Image[4];
	Image ima[]=new Image[12];
	Image bgima;
	/**
	 * Offscreen image that receives the background once and is copied onto the panel on every
	 * paint.
	 */
	BufferedImage bild = new BufferedImage(1600, 1024, BufferedImage.TYPE_INT_ARGB);
	Graphics bg=bild.getGraphics();
	spiel p_game;
	Font font;
	Font bigfont;
	Font smallfont;
	Color bgcol=new Color(0x44,0x55,0x33,0xa0),fgcol=new Color(0xf0,0xf0,0xc0);

	kugelsprite kugel[]=new kugelsprite[zmax];
	polygonsprite sechseck[]=new polygonsprite[zmax];

	public gamepanel(){
		p_game=main.my_game;
		font=hole_font().deriveFont(20f);
		bigfont=font.deriveFont(28f);
		smallfont=font.deriveFont(14f);
		int i;
		for(i=0;i<fima.length;i++){fima[i]=hole_bild("feld_"+i+".png"); fima_a[i]=hole_bild("feld_"+i+"a.png");}
		for(i=1;i<ima.length;i++){ima[i]=hole_bild("st"+(i-1)+".png");}
		bgima=hole_bild("urwald1.jpg");
		bg.drawImage(bgima, 0,0,null);
		for(i=0;i<kugel.length;i++){kugel[i]=new kugelsprite(i);}
		for(i=0;i<sechseck.length;i++){sechseck[i]=new polygonsprite(i,6);sechseck[i].set_poly(p_sechs);}
		refresh = new Thread(this);
		refresh.start();
	}

	public void run() {
			// The loop ends when stop clears refresh or the sleep is interrupted.
			while(refresh!=null){
				repaint();
				try {Thread.sleep(timetic);}
				catch(InterruptedException e){break;}
				}
	}
	
	public void stop(){
		refresh=null;
	}
	
	public int get_pxmax(){return panelx;}
	public int get_pymax(){return panely;}

	/**
	 * Scans the hexagons in index order and returns the first cell containing the point, or -1 if
	 * none does.
	 */
	public int mauskoo(int ix,int iy){
		int k=-1,i=0;
		while(k<0 && i<sechseck.length){
			if(sechseck[i].in_poly(ix, iy)){k=i;}
			i++;
		}
		return k;
	}

	public void set_pmax(int nx){
		int k=0,i,j;
		// Height the grid needs at full scale: (17+4)*48 = 1008 pixels.
		int minlen=(ymax+4)*48;
		panelx=nx;panely=2*nx/3;
		// Shrinks tile metrics when the panel is shorter than minlen but is capped at 1, so it
		// never enlarges. For nx=900, panely=600, fac≈0.595, dx=48 and dy=28.
		double fac=1.0*panely/minlen;
		if(fac>1){fac=1;}
		int dx=(int)(82*fac),dy=(int)(48*fac),bx=(int)(110*fac),by=(int)(96*fac);
		int kx=(int)(64*fac),ky=(int)(64*fac),kox=(int)(23*fac),koy=(int)(16*fac);
		// Centres the grid horizontally; for nx=1600, fac is capped at 1, dx=82, so
		// ofx=800-410=390.
		ofx=nx/2-xmax*dx;
		for(j=0;j<ymax;j++){
			for(i=0;i<xmax;i++){
				kugel[k].set_radius(fac*32);
				// Columns are 2*dx apart and odd rows shift by one dx so the hexagons interlock;
				// kox and koy place the ball inside its tile.
				kugel[k].set_koo((2*i+j%2)*dx+ofx+kox, j*dy+ofy+koy);
				sechseck[k].set_koo((2*i+j%2)*dx+ofx, j*dy+ofy);
				sechseck[k].set_size(bx,by);
				k++;
			}
		}
	}

	/**
	 * Runs at the start of each paint, so the sprites always mirror feld (balls) and bfeld
	 * (tiles).
	 */
	public void updat_sprites(){
		int i;
		for(i=0;i<zmax;i++){kugel[i].set_inhalt(p_game.feld[i]);sechseck[i].set_inhalt(p_game.bfeld[i]);}
	}


	public void paintComponent(Graphics g) {
		updat_sprites();
		liste l=p_game.get_liste();
		int i;
		Graphics2D g2d=(Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(bgcol);g.fillRect(0,0,panelx,panely);
		g.drawImage(bild, 0, 0,bild.getWidth(),bild.getHeight(),null);
		g.setColor(bgcol);g.fillRect(0, 0, bild.getWidth(), 80);
		g.setColor(fgcol);
		if(panelx>800){g.setFont(bigfont);} else {g.setFont(font);}
		if(main.get_titel()!=null)
			g.drawString(main.get_titel(),4,ofy/2);
		if(panelx>800){g.setFont(font);} else {g.setFont(smallfont);}
		if(main.get_level()!=null){
			g.drawString("Level: "+(p_game.get_level()+1),2*panelx/4,ofy/2);
			}
		g.drawString(p_game.messi,0,64);
		if(!p_game.get_pausiert()){
			for(i=0;i<zmax;i++){
				// Cells in the game's list use the highlighted image indexed directly by tile
				// content; other cells use content modulo 4, and negative content draws no tile.
				if(l.in_liste(i)>=0){
					g.drawImage(fima_a[sechseck[i].get_inhalt()],sechseck[i].get_x(), sechseck[i].get_y(),sechseck[i].get_breite(),sechseck[i].get_hoehe(),this);
				} else {
					if(sechseck[i].get_inhalt()>=0)
					g.drawImage(fima[sechseck[i].get_inhalt()%4],sechseck[i].get_x(), sechseck[i].get_y(),sechseck[i].get_breite(),sechseck[i].get_hoehe(),this);				
				}
				// ima[0] is never loaded, so only positive ball content is drawn, and never on a
				// tile whose content is 3.
				if(sechseck[i].get_inhalt()!=3 && kugel[i].get_inhalt()>0)
					g.drawImage(ima[kugel[i].get_inhalt()],kugel[i].get_x(), kugel[i].get_y(),2*kugel[i].get_radius(), 2*kugel[i].get_radius(),this);
			}
		}
		if(main.get_score()!=null){
			g.drawString(main.get_score()+": "+p_game.get_punkte(),3*panelx/4,ofy/2);
			}
		if(p_game.marke){
			g.drawImage(ima[9],8,panely-32,24,24,null);
		}
		// remaining time bar
		int voll=7*panelx/8;
		// Multiplies before dividing to keep integer precision; with panelx=1600, voll=1400, and
		// zeit=25 of zeit0=50 gives 700.
		int proz=voll*p_game.zeit/p_game.zeit0;
		if(proz<0){proz=0;}
		g.setColor(bgcol);
		g.fillRect(48,panely-24, voll, 12);
		g.setColor(Color.YELLOW);
		g.fillRect(48,panely-24, proz, 12);
		g.setColor(Color.BLACK);
		g.drawRect(48,panely-24, voll, 12);
	}

	/**
	 * Returns null and prints a message when the resource is missing or unreadable.
	 */
	final Image hole_bild(String filnam){
		Image myima=null;
		try {
			myima=ImageIO.read(this.getClass().getResource("/bilder/"+filnam));  
			} catch(Exception e) {System.out.println(filnam+" not found or valid"); }
		return myima;

	}

	/**
	 * Also stores the result in the font field, and returns null when the font cannot be read.
	 */
	private Font hole_font(){
		font=null;
		try {
			font=Font.createFont(Font.TRUETYPE_FONT, this.getClass().getResourceAsStream("/fonts/sprockytown.ttf"));
			}
		catch(IOException ioe) {System.out.println("Font nicht gefunden");}
		catch(FontFormatException ffe) {}
		return font;
		}

}
