/*
 * Sprite with a rectangular box at a top-left corner and a polygon outline given in percent of the
 * box size. set_poly stores the percentages and scales them to the current width and height, and
 * set_size rescales them. in_poly first checks the box and then sums the turning angles of the
 * polygon around the point. set_size and in_poly read the polygon arrays, so set_poly has to run
 * before either of them.
 */
package common;

import java.awt.Dimension;

public class polygonsprite {
	int id;//identifikation
	int prio;//priorität;
	int ix,iy;//Koordinaten des Sprite
	int inhalt;//Nutzerinhalt;
	int breite;//Spritebreite
	int hoehe;//Spritehöhe
	/**
	 * Polygon vertices in pixels relative to the corner, with x held as a Dimension width and y as
	 * its height.
	 */
	Dimension[] pomaske=null;
	/**
	 * Vertices as given, in percent of the width and height.
	 */
	Dimension[] po0=null;
	
	public polygonsprite(int nr,int pmax){
		id=nr;
		prio=nr;
		inhalt=0;
		ix=0; iy=0; //Anfangskoo
		breite=110; hoehe=96;
	}
	
	public int get_id(){return id;}
	public int get_prio(){return prio;}
	public int get_inhalt(){return inhalt;}
	public int get_x(){return ix;}
	public int get_y(){return iy;}
	public int get_breite(){return breite;}
	public int get_hoehe(){return hoehe;}
	
	public void set_prio(int nr){prio=nr;}
	public void set_inhalt(int nr){inhalt=nr;}
	
	public void set_koo(int xx,int yy){
		ix=xx; iy=yy; 
	}
	
	public void set_koo(double xx,double yy){
		set_koo((int)Math.round(xx),(int)Math.round(yy));
	}
	
	public void set_poly(Dimension[] p){
		po0=new Dimension[p.length]; pomaske=new Dimension[p.length];
		for(int i=0;i<p.length;i++){ po0[i]=new Dimension(p[i]); 
									 pomaske[i]=new Dimension();
									}
	    set_size(breite,hoehe);
	}
	
	public void set_size(int b,int h){
		breite=b;hoehe=h;
		for(int i=0;i<po0.length;i++)
		pomaske[i].setSize(b*po0[i].getWidth()/100.0 , h*po0[i].getHeight()/100.0);
	}
	
	boolean in_rechteck(int xx,int yy){
		// The right edge counts as inside, but the bottom edge does not.
		return (xx>=ix && xx<=ix+breite && yy>=iy && yy<iy+hoehe);
	}
	
	public boolean in_poly(int xx,int yy){
		int shiftx=xx-ix; int shifty=yy-iy;
		int i;
		double sum=0;
		Dimension[] po1=new Dimension[pomaske.length];
		boolean drin=in_rechteck(xx, yy);
		if(drin){
			for(i=0;i<pomaske.length;i++){
				po1[i]=new Dimension();
				// Shifts the vertices so that the tested point sits at the origin.
				po1[i].setSize(pomaske[i].getWidth()-shiftx, pomaske[i].getHeight()-shifty);
				}
			// Winkelsumme um den Punkt: ungleich 0, wenn der Punkt im Polygon liegt
			for(i=0;i<pomaske.length;i++){
				double x0=po1[i].getWidth();
				double y0=po1[i].getHeight();
				int i1=(i+1)%po1.length;
				double x1=po1[i1].getWidth();
				double y1=po1[i1].getHeight();
				// atan2 of the cross product and the dot product gives the signed angle between
				// consecutive vertices as seen from the point, and these angles add up to about
				// ±2π for a point inside.
				sum+=Math.atan2( ((y1*x0-x1*y0) ) , (x1*x0+y1*y0));
				}
			// The 1E-6 tolerance absorbs rounding in an outside sum that should come to zero.
			drin=(Math.abs(sum)>1E-6);
		}
		return drin;
	}
	
	
}
