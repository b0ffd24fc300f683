/*
 * Fixed-capacity list of ints that can act as a set: add_liste skips duplicates, add2 does not,
 * and sub_liste fills the gap with the last element, so order is not kept.
 */
package common;

public class liste {
	int[] l;
	int size=0;
	
	public liste(int maxlen){
		size=0;
		l=new int[maxlen];
	}
	
	public int in_liste(int e){
		int k=-1;
		// Scans the whole list and returns the last matching index, or -1 when there is no match.
		for(int i=0;i<size;i++) if(l[i]==e) k=i;
		return k;
	}
	
	public void add_liste(int e){
		if(in_liste(e)<0){
			l[size]=e;
			size++;
			}		
	}
	
	public void add2(int e){
		l[size]=e;
		size++;
	}
	
	
	public void leeren(){
		size=0;
	}
	
	
	public void sub_liste(int e){
		int k=in_liste(e);
		if (k>=0) {
			l[k]=l[size-1];
			size--;
			}
	}
	
	public void shorten(int k){
		size=k;
	}
	
	public int get_size(){
		return size;
	}
	
	public int get_element(int nr){
		// Any index at or past the current size returns -1.
		if (nr<size) return l[nr]; else return -1;
	}

}
