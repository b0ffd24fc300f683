/*
 * Sends form-encoded POST requests to a configurable URL and collects the text reply. Callers
 * normally call empty_query, which resets the shared parameter map and adds the fixed challenge
 * parameter back, then add_query for each field, then get_data. get_data encodes the map, posts it
 * and returns the response lines joined with the marker -eor-. On a bad URL or an I/O failure it
 * prints a message and returns whatever was read so far, which may be empty.
 */
package common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class connectphp {
	/**
	 * MD5 hash of a fixed string, sent as the chall parameter whenever empty_query resets the map.
	 */
	final String challenge = md5.to_md5("<CHALLENGE_SECRET>");
	String urlstr = "http://localhost/php/highjav.php";
	/**
	 * Parameters for the next request; putting a name again overwrites its earlier value.
	 */
	HashMap<String,String> query =new HashMap<String,String>();
	
	public connectphp(){
	}
	
	public void set_url(String s){
		urlstr =s;
	}
	
	public void empty_query(){
		query.clear();
		add_query("chall", challenge);
	}
	
	public void add_query(String s1,String s2){
			query.put(s1, s2);
	}
	
	public String get_data(){	
		String ret = "";
		String my_query = "";
		String resp = null;
		try {
			for (String name:query.keySet()){
				// Values are URL-encoded as UTF-8 but names are not, and every pair gets a leading
				// &, so a=1 and b=2 give &a=1&b=2 in map iteration order.
				my_query += "&" + name + "=" + URLEncoder.encode(query.get(name), "UTF-8");
			}
			// Removes only the first &, turning &a=1&b=2 into a=1&b=2; with an empty map the
			// string stays empty.
			my_query = my_query.replaceFirst("&", "");
			URL url = new URL(urlstr);
			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			urlcon.setDoOutput(true);
			urlcon.setUseCaches(false);
			urlcon.setRequestProperty("Accept", "text/plain");
			urlcon.setRequestMethod("POST");
			urlcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlcon.setRequestProperty("Content-Length", ""+my_query.length());
			urlcon.setRequestProperty("Connection", "close");
			OutputStreamWriter out = new OutputStreamWriter(urlcon.getOutputStream());
			out.write(my_query);
			out.flush();
			// The status text is kept so the IOException handler can print it when reading the
			// body fails, for example on an error status.
			resp = urlcon.getResponseMessage();	
			if (!resp.equals("OK"))
				System.out.println(resp);
			InputStream in = urlcon.getInputStream();
			BufferedReader b = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String gelesen;	
			// Each line gets the -eor- marker in place of its newline, so a two-line body x, y
			// comes back as x-eor-y-eor-.
			do {
				gelesen = b.readLine();
				if (gelesen != null)
					ret += gelesen + "-eor-";
			} while (gelesen != null);
			out.close();
			b.close();
		} catch (MalformedURLException e) {
			System.out.println("vermurkste url");
		} catch (IOException e) {
			if (resp != null)
				System.out.println(resp);
			else
				System.out.println("IO-Error");
		}
		System.out.println(ret);
		return ret;
	}
	
}
