/*
 * Circular sprite whose stored position is the top-left corner of its bounding square, with the
 * center and size derived from the radius. set_koo and set_radius keep the center in step with the
 * corner, and in_kreis tests a point against the circle.
 */
package common;

public class kugelsprite {
	int id;//identifikation
	int prio;//priorität;
	int ix,iy;//Koordinaten des Sprite
	int mx,my;//Mittelpunkt;
	int inhalt;//Nutzerinhalt;
	int radius;//Kreisradius
	int breite;//Spritebreite
	int hoehe;//Spritehöhe
	
	public kugelsprite(int nr){
		id=nr;
		prio=0;
		inhalt=0;
		radius=32;
		ix=0; iy=0; //Anfangskoo
		mx=radius; my=radius;//Mittelpunkt
		breite=2*radius;
		hoehe=breite;
	}
	
	public int get_id(){return id;}
	public int get_prio(){return prio;}
	public int get_inhalt(){return inhalt;}
	public int get_radius(){return radius;}
	public int get_x(){return ix;}
	public int get_y(){return iy;}
	
	public void set_prio(int nr){prio=nr;}
	public void set_inhalt(int nr){inhalt=nr;}
	
	public void set_radius(int nr){
		radius=nr;
		breite=2*radius;hoehe=breite; 
		// Recomputes the center for the new radius while the corner stays where it was.
		set_koo(ix, iy);
	}
	
	public void set_radius(double d){
		set_radius((int)Math.round(d));
	}
	
	public void set_koo(int xx,int yy){
		// The center is the corner plus the radius, so a corner at (10,20) with radius 32 gives a
		// center at (42,52).
		ix=xx; iy=yy; mx=radius+ix; my=radius+iy;
	}
	
	public void set_koo(double xx,double yy){
		set_koo((int)Math.round(xx),(int)Math.round(yy));
	}
	
	public boolean in_kreis(int xx,int yy){
		// Points exactly on the edge count as inside because the comparison uses <=.
		return ((xx-mx)*(xx-mx)+(yy-my)*(yy-my)<=radius*radius) ;
	}

}
