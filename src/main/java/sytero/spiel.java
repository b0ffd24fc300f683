/*
 * Runs one match of a chip-chaining puzzle on an 85-cell board. A background thread steps a state
 * machine in run every 50 ms, keyed by ani. Meanwhile the UI calls klick and mmove to mark a chain
 * and reads the board through the getters. Each level row fills feld with chip colors, jokers or
 * rocks and fills bfeld with per-cell codes. A committed chain of three or more is scored and
 * cleared. The states then cycle through dropping, removing bottom rocks, refilling and checking
 * for level end or a remaining move.
 */
package sytero;

import common.liste;

import java.util.Random;

final class spiel implements Runnable
 {
  /**
   * Loop thread; stop sets it to null, which ends run after the current tick.
   */
  Thread        aniloop;

  final int   timetic=50;
  /**
   * With 50 ms ticks, 20 ticks make one second, so a level time of 60 seconds becomes zeit0=1200
   * ticks.
   */
  final int   ticspsec=20;

  final int   xmax=5;
  final int   ymax=17;
  /**
   * Capacity for a start cell plus the at most six cells nachbar can add.
   */
  final int   cmax=7;
  final int   zmax=ymax*xmax;
  final int   randsteinbonus=100;
  final int   feldbonus=50;

  final int   joker=9;
  final int   stein=10;
  /**
   * zeit is counted down only in state 0, so it freezes while paused or while the board animates.
   */
  int     zeit0,zeit;
  /**
   * Chip colors run from aoff to aoff+anz-1.
   */
  int     anz,aoff=1;
  boolean marke,pausiert,aktiv;
  int[]   feld=new int[zmax]; // -1: no field, 1..9: chips, 10: rocks
  /**
   * Cell codes: negative means no field; 3 is hidden until a neighbor is cleared; 2 or more blocks
   * dropping and refilling; any positive code blocks level end until clears count it down.
   */
  int[]   bfeld=new int[zmax];
  String  rawlevel[]; // from .csv file
  liste   mliste=new liste(zmax);
  int     punkte,punkte0,level;
  /**
   * ani0 keeps the state that was active when pause began.
   */
  int     aktchips,ani,ani0,gewaehlt,proz_joker;
  String  messi;
 
  Random    random=new Random();

  public spiel()
   { ani=0;
     
     rawlevel=main.fh.get_ressourcelines("/levels/levels.csv");
	 
	     
     // The first level is prepared before the thread starts, so the loop never sees an empty
     // board.
     neu(0, 0);
     
     aniloop=new Thread(this);
     aniloop.start();
   }
  public void run()
   { while (aniloop!=null)
     { switch(ani)
        {case 0: messi=main.langdef.get("NEWMESS");
                 aktiv=true;
                 zeit--;
                 if (zeit<0) ani=10;
                 break;
         case 1: // Steine loeschen
                 messi="";
                 // A chain scores its length squared, e.g. 4 chips give 16; shorter chains are
                 // discarded without penalty.
                 if (mliste.get_size()>2)
                  { punkte+=mliste.get_size()*mliste.get_size();
                    loeschen();
                    ani=2;
                  }
                 else
                  { mliste.leeren();
                    ani=0;
                  }
                 break;
         case 2: // drop down
                 aktiv=false;
                 // droppen moves at most one chip per column per tick, so this state repeats until
                 // nothing moves, giving a visible fall.
                 if (!droppen()) ani=3;
                 break;
         case 3: // check for rocks in bottom line; drop, if any
                 if (randsteincheck()) ani=2;
                 else                  ani=4;
                 break;
         case 4: // refill
                 messi="";
                 // Refill also adds one chip per column per call, then drops again until no column
                 // has a free top cell.
                 if (fuellen()) ani=2;
                      else      ani=5;
                 break;
         case 5: // check for new level
                 if (levelende()) ani=6;
                   else           ani=7;
                 break;
         case 6: // new level
                 // Remaining ticks become points, e.g. 10 seconds left add 200.
                 punkte+=zeit; // bonus for remaining time
                 neu(level+1,punkte);
                 break;
         case 7: if (zugcheck()) ani=0;
                  else         ani=12;
                 
                 break;
         case 10: // Timeout
                 aktiv=false;
                 main.play_sound(4);
                 messi=main.langdef.get("TIMEOUT");
                 main.popup(messi);
                 ani=16; 
                 break;
         case 12: // no more moves
                 aktiv=false;
                 main.play_sound(4);
                 messi=main.langdef.get("OUTAMOVES");
                 main.popup(messi);
                 ani=16; 
                 break;
         case 15: // no more levels
                 aktiv=false;
                 main.play_sound(4);
                 messi=main.langdef.get("OUTALEVELS");
                 main.popup(messi);
                 ani=16;
                 break;
         case 16: // goto "gameover"
                 marke=false;
                 if (main.hscopt==0)
		   main.eintrag0(punkte);
                 else 	   
		    main.eintrag1(punkte);
                 // State 20 falls to default and does nothing, so the loop idles until neu or
                 // togglepause sets a new state.
                 ani=20;
                  break;
         default: break;                     
       }
       try 
	{ Thread.sleep(timetic);
        }
       catch (InterruptedException e) 
	{ break;
        }
     }
   }
  public void stop()
   { aniloop=null;
   }
  /**
   * The arrays themselves are returned, so the panel always draws the live board.
   */
  public int[] get_feld()     {return feld;}
  public int[] get_bfeld()     {return bfeld;}
  public liste get_liste()    {return mliste;}
  public int get_punkte()     {return punkte;}
  public int get_level()      {return level;}
  public String get_messi()	  {return messi;}
  public int get_basispunkte(){return punkte0;}
  public boolean get_pausiert(){return pausiert;}
  /**
   * Pausing parks the loop in idle state 20, which also stops the countdown; unpausing resumes the
   * saved state.
   */
  public void togglepause() 
   { pausiert=!pausiert;
     if (pausiert) 
      { messi="";
        aktiv=false;
        ani0=ani;
        ani=20;
      }
     else 
       ani=ani0;
   }
  public void neu(int lev,int pkt)
   { level=lev;
     punkte0=pkt;
     // If the level row does not exist, state 15 ends the game.
     if (get_level(level))
      { 
        pausiert=false;
	// Level 0 always starts from zero points; later levels carry the passed score.
	if (level==0) punkte0=0;
              	 else punkte=punkte0;	
	zeit=zeit0;
        punkte=punkte0;
	mliste.leeren();
        ani=0;
        marke=false;
        aktiv=true;
        messi="";
        main.play_sound(0);
      }
     else ani=15;
   }
  public void klick(int ix,int iy)
   { if (aktiv)
      { int k=main.my_panel.mauskoo(ix,iy);
        // Values 1..9 are chips including the joker; this excludes empty 0, no field -1 and rocks
        // 10.
        if (k>=0 && k<zmax && feld[k]>0 && feld[k]<=joker) // only chips
         { if (marke) 
	    { marke=false;
              ani=1;
            }
           else 
	    { main.play_sound(1);
              marke=true;
              mliste.leeren();
              mliste.add_liste(k);
            }
         }
      }
   }
  /**
   * The level ends once no cell has a positive code.
   */
  synchronized boolean levelende()
   { boolean ende=true;
     for (int i=0;i<zmax;i++)
      { if (bfeld[i]>0) ende=false;
      }
     return ende;
   }
  synchronized void loeschen()
   { int k;
     for (int i=0;i<mliste.get_size();i++)
     
      { k=mliste.get_element(i);
        feld[k]=0;
        // Each clear of a coded cell lowers its code by one and adds 50 points.
        if (bfeld[k]>0) {bfeld[k]--;punkte+=feldbonus;}
        hidden_nachbar(k);	
      }
     mliste.leeren();
   }
  /**
   * For each column it scans from the bottom row (75..84) upward in steps of 10 to the lowest
   * empty cell. It then finds the first chip above it and moves that chip straight down. A cell
   * with code 2 or more stays put, and the search restarts above it. Cells with value -1 are
   * skipped, so chips fall across them.
   */
  synchronized boolean droppen()
   { int k,k0,k1,k2,deltax=10;
     boolean gedroppt=false,weiter;
     for (int i=0;i<deltax;i++)
      { k0=zmax-deltax+i;
        weiter=true;
        while (weiter)
         { weiter=false;k=k0;
           k1=-1;
           while (k1<0 && k>=0)
            { if (feld[k]==0) k1=k;
   	                else      k-=deltax;
            }
           if (k1>=0) 
            {k=k1-deltax;k2=-1;
   	           while (k>=0 && k2<0)
   	            { if (feld[k]>0 || bfeld[k]>1) k2=k;
   	                                 else      k-=deltax;
   	            }
   	           if (k2>=0)
   	            { if (bfeld[k2]<2)
   	               { gedroppt=true;
                                 feld[k1]=feld[k2];
   	                            feld[k2]=0;
   	               }
   	              else {k0=k2-deltax;weiter=true;}
   	            }
   	        }
   	    }
      }
     main.play_sound(3);
     return gedroppt;
   }
  /**
   * For each column, only the lowest occupied cell is checked; if it is a rock it is removed for
   * 100 points, and the caller drops again.
   */
  synchronized boolean randsteincheck()
   { int k,k1,deltax=10;
     boolean randstein=false;
     for (int i=0;i<deltax;i++)
      { k=zmax-deltax+i;
        k1=-1;
        while (k1<0 && k>=0)
         { if (feld[k]>0) k1=k;
                     else k-=deltax;
         }
        if (k1>=0) 
         { if (feld[k1]>=stein)
            { punkte+=randsteinbonus;
              feld[k1]=0;
              randstein=true;
            }
         }
      }
    return randstein;
   }
  /**
   * For each column, the first cell from the top that is empty or blocked is taken; only an empty,
   * unblocked one is filled.
   */
  synchronized boolean fuellen()
   { int k,k1,deltax=10;
     boolean gefuellt=false;
     for (int i=0;i<deltax;i++)
      { k=i;
        k1=-1;
        while (k1<0 && k<zmax)
         { if (feld[k]==0 || bfeld[k]>1) k1=k;
                            else k+=deltax;
         }
        if (k1>=0)
         { if (bfeld[k1]<2) 
            { gefuellt=true;
              // proz_joker is a percentage, e.g. 10 gives each new chip a one in ten chance to be
              // a joker.
              if (random.nextInt(100)<proz_joker) feld[k1]=joker;
	                            else          feld[k1]=random.nextInt(anz)+aoff; // color
            }
         }
      }
     return gefuellt;
   }
  /**
   * Finding one chip with at least two matching neighbors is enough, since the middle chip of any
   * three-chain has two.
   */
  synchronized boolean zugcheck()
   { boolean ist_zug=false;
     liste t=new liste(cmax);
     for (int i=0;i<zmax;i++)
      { if (!ist_zug && feld[i]>0 && feld[i]<stein)
         { t.leeren();
           t.add_liste(i);
           nachbar(i,t);
           if (t.get_size()>2) ist_zug=true;
         }
      }
     return ist_zug;
   }
  /**
   * Dragging back onto a chip already in the chain cuts the chain after it; a new chip is appended
   * only if it matches the last one.
   */
  public void mmove(int ix,int iy)
   { if (marke)
      { main.play_sound(2);
        int k=main.my_panel.mauskoo(ix,iy);
        int k1=mliste.get_size()-1;
        int k2=mliste.in_liste(k);
        if (k2>=0) mliste.shorten(k2+1); // remove entries after it
        else if (k>=0 && k<zmax && feld[k]>0 && feld[k]<=joker) // only chips
               { k2=mliste.get_element(k1);
                 if (is_nachbar(k2,k)) mliste.add_liste(k);
               }
      }
   }
  /**
   * Breadth-first flood fill: each pass expands the entries added by the previous pass, and the
   * fill stops when a pass adds nothing. Results under three cells are dropped.
   */
  void belege_kette(int nr,liste l)
   { int von=0,bis=1;
     l.leeren();
     l.add_liste(nr);
     do 
      { for (int i=von;i<bis;i++) nachbar(l.get_element(i),l);
        von=bis;bis=l.get_size();
      } while (von<bis);
     if (l.get_size()<3) l.leeren();
   }
  /**
   * Uses the same matching rules as nachbar, so adjacency here also means compatible colors.
   */
  boolean is_nachbar(int n1,int n2) // only for chips to chips
   { liste t=new liste(cmax);
     t.leeren();t.add_liste(n1);
     nachbar(n1,t);
     return t.in_liste(n2)>=0;
   }
  /**
   * Both cells must be in range, have codes 0..2 and hold a chip or joker, with equal colors or at
   * least one joker.
   */
  boolean passt(int n1,int n2)
   { boolean ok=n1>=0 && n2>=0 && n1<zmax && n2<zmax;
     if (ok)  ok=bfeld[n1]>=0 && bfeld[n1]<3 
		      && bfeld[n2]>=0 && bfeld[n2]<3;
     if (ok)  ok=feld[n1]>0 && feld[n2]>0
		       && feld[n1]<=joker && feld[n2]<=joker; // no rocks!!
     if (ok) ok=feld[n1]==feld[n2] || feld[n1]==joker || feld[n2]==joker; // same color or joker
     return ok;
   }
  /**
   * Neighbors are computed only from the index, e.g. 23 gives 13, 33, 18, 28, 17, 27. The same
   * rule applied to 27 gives 17, 37, 22, 32, 23, 33, so the relation is symmetric.
   */
  void nachbar(int nr,liste l) // only for chips to chips
   { int ix=nr%10,k;
     // left/right
     k=nr-10; if (k>=0 && passt(k,nr)) l.add_liste(k);
     k=nr+10; if (k<zmax && passt(k,nr)) l.add_liste(k);
     if (ix<xmax)
      { k=nr-xmax; if (k>=0 && passt(k,nr)) l.add_liste(k);
        k=nr+xmax; if (k<zmax && passt(k,nr)) l.add_liste(k);  
        // With ix 0 there is no diagonal on that side, e.g. 20 only gets 10, 30, 15, 25.
        if (ix>0) { k=nr-xmax-1; if (k>=0 && passt(k,nr)) l.add_liste(k); }
        if (ix>0) { k=nr+xmax-1; if (k< zmax && passt(k,nr)) l.add_liste(k); }
      }
     else { k=nr-xmax; if (k>=0 && passt(k,nr)) l.add_liste(k);
            k=nr+xmax; if (k< zmax && passt(k,nr)) l.add_liste(k);
            // The k%xmax test drops wrapped cells, e.g. 29 skips 25 and 35.
            k=nr-xmax+1; if (k%xmax>0 && k< zmax && passt(k,nr)) l.add_liste(k);
            k=nr+xmax+1; if (k%xmax>0 && k< zmax && passt(k,nr)) l.add_liste(k);
          }
   }
  /**
   * Applies nachbar's geometry to uncover code-3 cells around a cleared cell by setting their code
   * to 0.
   */
  void hidden_nachbar(int nr)
   { int ix=nr%10,k;
     // left/right
     k=nr-10; if (k>=0 && bfeld[k]==3) bfeld[k]=0;
     k=nr+10; if (k< zmax && bfeld[k]==3) bfeld[k]=0;
     if (ix<xmax)
      { k=nr-xmax; if (k>=0 && bfeld[k]==3) bfeld[k]=0;
        k=nr+xmax; if (k< zmax && bfeld[k]==3) bfeld[k]=0;  
        if (ix>0) { k=nr-xmax-1; if (k>=0 && bfeld[k]==3) bfeld[k]=0; }
        if (ix>0) { k=nr+xmax-1; if (k< zmax && bfeld[k]==3) bfeld[k]=0; }
      }
     else { k=nr-xmax; if (k>=0 && bfeld[k]==3) bfeld[k]=0;
            k=nr+xmax; if (k< zmax && bfeld[k]==3) bfeld[k]=0;
            k=nr-xmax+1; if (k%xmax>0 && k< zmax && bfeld[k]==3) bfeld[k]=0;
            k=nr+xmax+1; if (k%xmax>0 && k< zmax && bfeld[k]==3) bfeld[k]=0;
          }
   }   
  /**
   * Also empties the current chain as a side effect.
   */
  boolean checkmove()
   { boolean ismove=false;
     liste t=new liste(zmax);
     for (int i=0;!ismove && i<zmax;i++)
      { if (feld[i]>0) // start only from chips
         { t.leeren();
           nachbar(i,t);
           ismove=t.get_size()>2;
         }
      }
     mliste.leeren();
     return ismove;
   }
  /**
   * Needs anz below 8, because Random.nextInt requires a positive bound.
   */
  void set_steinoff()   
   { aoff=1;
     int k=8-anz;
     aoff+=random.nextInt(k);
   }       
  /**
   * A row holds the time in seconds, the color count, then one code per cell.
   */
  boolean get_level(int nr)
   { boolean ok;
     ok=nr<rawlevel.length;
     if (ok) 
      { // get One row
        liste l=new liste(zmax);
        l.leeren();
	String s[];
	s=rawlevel[nr].split(",");
        zeit0=ticspsec*Integer.parseInt(s[0].trim());
        anz=Integer.parseInt(s[1].trim());
	// This reads the field level, which neu sets before calling.
	if (level<10) aoff=1;
	 else if (level<20) aoff=2;
           else aoff=9-anz;
        for (int i=0;i<zmax;i++)
         {
          // A code of 4 or more becomes a rock keeping the code mod 4, e.g. 5 gives a rock with
          // code 1.
          bfeld[i]=Integer.parseInt(s[i+2].trim());
	  if (bfeld[i]<0)
            feld[i]=-1;
          else if (bfeld[i]<4)
                { feld[i]=random.nextInt(anz)+aoff;
                  l.add_liste(i);
                 }
               else
                 {bfeld[i]=bfeld[i]%4;
                   feld[i]=stein;
                }
         }
	if (anz<5) proz_joker=0;
	  else
	    if (anz<6) proz_joker=5;
	      else proz_joker=10;
        if (proz_joker>0)
         { int k=proz_joker*l.get_size()/100;
           int j;
           for (int i=0;i<k;i++)
            { j=random.nextInt(l.get_size());
              j=l.get_element(j);
              feld[j]=joker;
            }
         }
      }
     return ok;
   }
 }
