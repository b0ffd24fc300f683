/*
 * Keeps a ranked high-score table of himax entries in a text file, one points;date;name line per
 * rank, read and written through loadsave. The arrays have one extra slot at index himax, where a
 * new candidate is placed. eintrag0 reloads the file and sorts the candidate in only when it beats
 * the last rank. It then saves the top himax rows, so the extra slot drops out. Names come either
 * from a Swing input dialog or from the caller, and the messages passed to the constructor are
 * shown around the score.
 */
package common;

import java.util.Calendar;

import javax.swing.JOptionPane;

public class hiscore {
	/**
	 * Names longer than this are cut to this many characters before they are stored.
	 */
	final int snamlen=24;  
	String hscfile;
	String geschafft;
	String bedauern;
	int himax;
	int[] punkte;
	String[] sname;
	String[] datum;
	loadsave fh=new loadsave();
	
	public hiscore(String outfil,String ges,String nichtges,int anz){
		himax=anz;
		punkte=new int[himax+1];
		sname=new String[himax+1];
		datum=new String[himax+1];
		hscfile=outfil;
		geschafft=ges;
		bedauern=nichtges;
		try 
		{load_hsc();}
		catch(Exception e) 
		{System.out.println("HSC not found!");}
		}
	
	public int get_len() { return himax;}
	public String get_snamen(int platz) { return sname[platz];}
	public int get_punkte(int platz) { return punkte[platz];}
	public String get_datum(int platz) { return datum[platz];}
	
	public void reset_hsc(){
		String out="";
		String dat=get_datum();
		// Writes himax placeholder rows with zero points, the current date and a dotted name.
		for(int i=0;i<himax;i++) out+="0;"+dat+";...\n";
		fh.savefile(hscfile, out);
		load_hsc();
	}
	
	public void eintrag(int pkt){
		// A cancelled dialog yields null, and an empty name is ignored as well, so neither creates
		// an entry.
		sname[himax]=JOptionPane.showInputDialog(""+pkt+geschafft);
		if((sname[himax]!=null) && (sname[himax].length()>0)) eintrag0(pkt);
	}

	public void eintrag(String snamen,int pkt){
		sname[himax]=snamen;
		eintrag0(pkt);
	}
	
	void eintrag0(int pkt){
		if(sname[himax].length()>snamlen) sname[himax]=sname[himax].substring(0, snamlen); 
		// Reloading first makes the comparison below use the table as it is currently stored in
		// the file.
		load_hsc();
		if(pkt>punkte[himax-1]){
			punkte[himax]=pkt;
			datum[himax]=get_datum();
			bubblesort();
	        save_hsc();	 
          }
		else
		JOptionPane.showMessageDialog(null,""+pkt+bedauern,"Info:", JOptionPane.INFORMATION_MESSAGE);
		load_hsc();
	}
	
	void load_hsc(){		
		String[] rec=fh.get_lines(hscfile);
		String[] temp=new String[3];
		// A file with more than himax lines is skipped entirely and the arrays keep their old
		// contents; fewer lines fill only the first ranks.
		if(rec.length<=himax){
			for(int i=0;i<rec.length;i++){
				temp = rec[i].split(";");
				punkte[i]=Integer.parseInt(temp[0]);
				datum[i]=temp[1];
				sname[i]=temp[2];
			}
		}
	}
	
	void save_hsc(){	
		String out="";
	    bubblesort();
	    for(int i=0;i<himax;i++)
			out+=punkte[i]+";"+datum[i]+";"+sname[i]+"\n";
		fh.savefile(hscfile, out);
	}
	
	void bubblesort(){
		// Sorts all himax+1 slots in descending order of points: position i swaps with any later,
		// larger value, and passes repeat until one makes no swap; date and name move together
		// with their points.
		for(int i=0;i<himax;i++){	
		boolean tau;
		do {
		tau=false;
		for(int j=i+1;j<=himax;j++){
			if(punkte[i]<punkte[j]){
				tau=true;
				int k=punkte[i];punkte[i]=punkte[j]; punkte[j]=k;
				String s=datum[i];datum[i]=datum[j]; datum[j]=s;
				       s=sname[i];sname[i]=sname[j]; sname[j]=s;
				                }
			              }
	    } while (tau);
	   }
     }
	
	/**
	 * Formats the current local time as dd.MM.yy HH:mm:ss, padding each field below 10 with a
	 * leading zero.
	 */
	String get_datum(){
		Calendar cal = Calendar.getInstance(); 
		String t="";
		int t1=cal.get(Calendar.DATE);
		if (t1<10) t+="0";
		t+=t1+".";
		
		t1=cal.get(Calendar.MONTH)+1;
		if (t1<10) t+="0";
		t+=t1+".";
		
		t1=cal.get(Calendar.YEAR)%100;
		if (t1<10) t+="0";
		t+=t1+" ";
		
		t1=cal.get(Calendar.HOUR_OF_DAY);
		if (t1<10) t+="0";
		t+=t1+":";
		
		t1=cal.get(Calendar.MINUTE);
		if (t1<10) t+="0";
		t+=t1+":";
		
		t1=cal.get(Calendar.SECOND);
		if (t1<10) t+="0";
		t+=t1;
		
		return t;
	}
	
	
}
