/*
 * Reads and writes UTF-8 text either from file paths or from classpath resources, returning the
 * content as one string or as an array of lines. On a read failure these methods print a message
 * and return what was read so far, often an empty string. On a write failure they only print.
 */
package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class loadsave {
	
	public String get_file(String fil){
		return loadfile(fil);
	}
	
	/**
	 * Every line ends in "\n" and split drops trailing empties, giving one entry per line. A
	 * missing or empty file yields no lines.
	 */
	public String[] get_lines(String fil){
		String t=loadfile(fil);
		return t.isEmpty() ? new String[0] : t.split("\n");
	}
	
	public String get_ressource(String fil){
		return loadressource(fil);
	}
	
	public String[] get_ressourcelines(String fil){
		// Unlike get_lines, an empty or missing resource gives an array holding one empty string.
		return loadressource(fil).split("\n");
	}
	
	public void set_file(String fil,String inhalt){
		savefile(fil, inhalt);
	}
	
	public void set_file(String fil, String[] inhalt){
		String t="";
		// Every element, including the last, is followed by a newline, which matches what loadfile
		// produces when reading.
		for(int i=0;i<inhalt.length;i++) t+=inhalt[i]+"\n";
		savefile(fil, t);
	}
	
	
	String loadfile(String infile){
		String t="";
		try {
			BufferedReader in;				
			in = new BufferedReader(new InputStreamReader(new FileInputStream(infile),"UTF8"));
			String s;			
			do {
				s = in.readLine();
				// readLine strips line endings, so CRLF files come back with plain newlines, and a
				// final line without a newline gains one.
				if (s != null) t+=s+"\n";
			} while (s != null);
			in.close();
		}
		catch (IOException e) {System.out.println(">>> loadsave: "+infile+" not found");}
		return t;
	}
	
	String loadressource(String infile){
		String t="";
		try {
			// getResourceAsStream returns null for a missing resource; the reader constructor then
			// throws a NullPointerException, which is caught below.
			InputStream ips=getClass().getResourceAsStream(infile);
			BufferedReader in;				
			in = new BufferedReader(new InputStreamReader(ips,"UTF8"));
			String s;			
			do {
				s = in.readLine();
				if (s != null) t+=s+"\n";
			} while (s != null);
			in.close();
		}
		catch (NullPointerException e) {System.out.println(">>> loadsave: ressource "+infile+" not found");}
		catch (IOException e) {System.out.println(">>> loadsave: ressource "+infile+" not found or has wrong format");}
		return t;
	}
	
	void savefile(String outfil,String inhalt){
		BufferedWriter out;
		try {
			// FileOutputStream truncates an existing file, so the whole content is replaced.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outfil),"UTF8"));
			out.write(inhalt);
			out.close();
			} 				
		catch (UnsupportedEncodingException e) {System.out.println(">>> loadsave: no UTF-8 upport");}
		catch (IOException e) {System.out.println(">>> loadsave: Could not write "+outfil);}
	}

}
