/*
 * Persists two kinds of data in the app's private files using Java serialization. Lookup lists
 * (maps of integer keys to strings) are stored under a fixed file name chosen by a list-type
 * constant: storeList writes them, getList reads them and deleteListFile removes them. A per-user
 * visited-documents list lives in a file named after the user. Each store of that list reads the
 * current file, puts the new document first, copies the rest, caps the length and rewrites the
 * whole file. Documents are Joganyag objects in memory but "##"-joined strings on disk, converted
 * on both read and write.
 */
package com.talrilin.mobijus.utils;

import android.content.Context;
import android.util.Log;

import com.talrilin.mobijus.MobijusApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stores and reads back the cached lists and the users' last visited documents
 * in local files.
 */
public class StoredFileHandler {
	StoredFileHandler storeFileHandler;
	/**
	 * Static, so each constructor call replaces the context that every instance uses; all file
	 * access goes through whichever context was passed last.
	 */
	private static Context _context;
	/**
	 * After a trim the visited list holds 50 entries, but a list of exactly 50 is not trimmed, so
	 * prepending to it gives 51.
	 */
	private static final int MAX_NUMBER_OF_VISITED = 50;

	public StoredFileHandler(Context _context) {
		super();
		this._context = _context;
	}
	
	
	/**
	 * Unknown types yield null, which storeList, getList and deleteListFile each treat as "do
	 * nothing" (getList returns an empty map).
	 */
	private String getLisFileName(int listFileType){
		String retVal = null;
		switch (listFileType) {
		case Common.TYPE_TIPUS_LISTA:
			retVal = "tipusok";
			break;
		case Common.TYPE_KOZLONY_TIUPS_LISTA:
			retVal = "kozlonyok";
			break;
		case Common.TYPE_KIBOCSATO_LISTA:
			retVal = "kibocsatok";
			break;
		case Common.TYPE_ROVIDITES_LISTA:
			retVal = "roviditesek";
			break;
		case Common.TYPE_ADO_TB_MODUL:
			retVal = "adotbmodul";
			break;
		case Common.TYPE_BIROSAG:
			retVal = "birosag";
			break;
		case Common.TYPE_KOLLEGIUM:
			retVal = "kollegium";
			break;
		case Common.TYPE_JOGTERULET:
			retVal = "jogterulet";
			break;
		case Common.TYPE_ITELET_TIPUS:
			retVal = "itelet";
			break;
		case Common.TYPE_TIPUS_EU_LISTA:
			retVal = "tipusokEU";
			break;
		case Common.TYPE_KIBOCSATO_EU_LISTA:
			retVal = "kibocsatokEU";
			break;
		case Common.TYPE_PTK_NAGY_KOMMENTAR:
			retVal = "ptknagykommentar";
			break;
        case Common.TYPE_KOMMENTAROK:
            retVal = "kommentarok";
            break;
		default:
			break;
		}
		return retVal;
	}
	
	
	/**
	 * Serializes the whole map and replaces the file's previous contents; I/O errors are only
	 * logged, so callers get no signal of failure.
	 */
	public void storeList(int listTye , LinkedHashMap<Integer, String> list) {
		ObjectOutputStream s = null;
		FileOutputStream fos = null;
		String fileName = getLisFileName(listTye);
		if (fileName != null) {
			try {
				fos = _context.openFileOutput(fileName, Context.MODE_PRIVATE);
				s = new ObjectOutputStream(fos);
				s.writeObject(list);
			} catch (FileNotFoundException e) {
				// Retries the write once through createNewListFile, which opens the same file name
				// again.
				createNewListFile(fileName, list);
			} catch (IOException e) {
				Log.e("IO HIBA", e.getMessage());
			} finally {
				if (s != null) {
					try {
						s.close();
					} catch (IOException e) {
						Log.e("IO HIBA", e.getMessage());
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e("IO HIBA", e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Missing file, other I/O errors, an unknown class and an unmapped type all give an empty map,
	 * but a corrupted stream header gives null, so callers must handle both.
	 */
	@SuppressWarnings("unchecked")
	public LinkedHashMap<Integer, String> getList(int listFileType) {
		// Preset empty so the unmapped-type path and most error paths return a non-null map.
		LinkedHashMap<Integer, String> list = new LinkedHashMap<>();
		ObjectInputStream s = null;
		FileInputStream fis = null;
		try {
			if(getLisFileName(listFileType) != null){
			fis = _context.openFileInput(getLisFileName(listFileType));
			s = new ObjectInputStream(fis);
			list = (LinkedHashMap<Integer, String>) s.readObject();
			}
			return list;
		} catch (FileNotFoundException e) {
			Log.e("FILENOTFOUND HIBA", e.getMessage());
			return list;
		} catch (StreamCorruptedException e) {
			Log.e("ERROR", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("IO HIBA", e.getMessage()==null?"":e.getMessage());
			return list;
		} catch (ClassNotFoundException e) {
			Log.e("ERROR", e.getMessage());
			return list;
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
		}

	}
	
	/**
	 * Performs the same write as storeList and serves as its fallback after FileNotFoundException.
	 */
	private void createNewListFile(String fileName , LinkedHashMap<Integer, String> list){
		FileOutputStream fos = null;
		ObjectOutputStream s = null;
		try {
			fos = _context.openFileOutput(fileName, Context.MODE_PRIVATE);
			s = new ObjectOutputStream(fos);
			s.writeObject(list);

		} catch (IOException e) {
			Log.e("IO HIBA", e.getMessage());
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
		}
	}
	
	/**
	 * openFileOutput stores files in getFilesDir, so this targets the same file storeList wrote.
	 */
	public void deleteListFile(int listFileType){
		if(getLisFileName(listFileType)!= null){
			File file = new File(_context.getFilesDir(), getLisFileName(listFileType));
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	
	/*
	 * User last visiteds
	 */
	public class Joganyag  implements Serializable{
		/**
		 * Joganyag objects never reach disk directly, because createNewLastVisitedListFile writes
		 * each one as a string, so this ID does not govern the file format.
		 */
		private static final long serialVersionUID = 123456789L;
		private int docID;
		private String title1;
		private String title2;
		private String status;
		
		public Joganyag(int docID, String title1, String title2,
				String status) {
			super();
			this.docID = docID;
			this.title1 = title1;
			this.title2 = title2;
			this.status = status;
		}
		public int getDocID() {
			return docID;
		}
		public void setDocID(int docID) {
			this.docID = docID;
		}
		public String getTitle1() {
			return title1;
		}
		public void setTitle1(String title1) {
			this.title1 = title1;
		}
		public String getTitle2() {
			return title2;
		}
		public void setTitle2(String title2) {
			this.title2 = title2;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		
	}
	
	/**
	 * Does nothing when the session has no user details; otherwise the named user's file is always
	 * rewritten with the document first.
	 */
	public void storeUserLastVisitedList(Joganyag joganyag){
		LinkedHashMap<Integer, Joganyag>  list = null;
		LinkedHashMap<Integer,Joganyag> newList = new LinkedHashMap<Integer,Joganyag>();
		String usrName = null;
		SessionManager session = MobijusApplication.getSession();
		boolean isNewList = false;
		if (session.getUserDetails() != null) {
			// File name order: non-empty username, else deviceid, else username, else
			// "probalight", so a device without a login keeps its list under its device id.
			if(session.getUserDetails().get("username") != null && session.getUserDetails().get("username").length() > 0 ){
				usrName = session.getUserDetails().get("username");
			}else{
				usrName = session.getUserDetails().get("deviceid");
				if(usrName == null){
					usrName = session.getUserDetails().get("username");
				}
				if(usrName == null){
					usrName = "probalight";
				}
			}
			if(usrName != null ){
				list =  getUserLatVisitedList(usrName);
			}
			// A revisited document is removed and reinserted first, so it moves to the front
			// without duplication and the list length stays the same.
			if(list != null && joganyag != null && list.containsKey(joganyag.docID)){
				// listában már benne, ez az elem, töröljük, majd az új lista elejére rakjuk. 
				list.remove(joganyag.docID);
				isNewList = true;
				// LinkedHashMap keeps insertion order, so putting the new entry before copying the
				// old ones yields most-recent-first order on disk.
				newList.put(joganyag.docID,joganyag);
				Iterator<Map.Entry<Integer, Joganyag>> itr = list.entrySet().iterator();
				while(itr.hasNext()) { 
					Map.Entry<Integer, Joganyag> entry = itr.next(); 
					newList.put(entry.getKey(), entry.getValue()); 
				}
			}else if(list.size() > MAX_NUMBER_OF_VISITED){
				// Ez az elem nincs a listában.
				// lista hoss elértük. N db első kivételével minden elem törlése.
				Iterator<Map.Entry<Integer, Joganyag>> itr = list.entrySet().iterator();
				// Example with 51 entries: index runs 1 to 51, entries 50 and 51 are collected and
				// removed, leaving 49, and the new document makes 50.
				int index= 0;
				// Keys are gathered first and removed after the loop, because removing from the
				// map while iterating its entrySet would throw ConcurrentModificationException.
				Vector<Integer> docIDsForDelete = new Vector<Integer>();
				while(itr.hasNext()) { 
					Map.Entry<Integer,Joganyag> item = itr.next();
					index++;
					if(index > (MAX_NUMBER_OF_VISITED - 1)){
						docIDsForDelete.add(item.getKey()); 
					}
					
				}
				if(docIDsForDelete.size()>0){
					for (Iterator<Integer> itr1 = docIDsForDelete.iterator();itr1.hasNext(); ) {  
						Integer key = itr1.next();
						list.remove(key);
					}
				}
				
				isNewList = true;
				newList.put(joganyag.docID,joganyag);
				Iterator<Map.Entry<Integer, Joganyag>> itr1 = list.entrySet().iterator();
				while(itr1.hasNext()) { 
					Map.Entry<Integer, Joganyag> entry1 = itr1.next(); 
					newList.put(entry1.getKey(), entry1.getValue()); 
				}
				
			}else{
				// Lists of up to 50 entries just grow by one.
				isNewList = true;
				newList.put(joganyag.docID,joganyag);
				Iterator<Map.Entry<Integer, Joganyag>> itr = list.entrySet().iterator();
				while(itr.hasNext()) { 
					Map.Entry<Integer, Joganyag> entry = itr.next(); 
					newList.put(entry.getKey(), entry.getValue()); 
					
				}

			}
			if(isNewList){
				createNewLastVisitedListFile(usrName,newList);
			}else{
				createNewLastVisitedListFile(usrName,list);
			}
		}
		
	}
	
	/**
	 * A missing file or I/O error returns an empty map, and a corrupted stream or unknown class
	 * falls through to loop over the preset empty map, so null is never returned.
	 */
	@SuppressWarnings("unchecked")
	public LinkedHashMap<Integer, Joganyag> getUserLatVisitedList(String usrName){
		LinkedHashMap<Integer, Joganyag> retVal = new LinkedHashMap<Integer, Joganyag>();
		LinkedHashMap<Integer, String> list = new LinkedHashMap<Integer, String>();
		ObjectInputStream s = null;
		FileInputStream fis = null;
		try {
			fis = _context.openFileInput(usrName);
			s = new ObjectInputStream(fis);
			list = (LinkedHashMap<Integer, String>) s.readObject();
		} catch (FileNotFoundException e) {
			Log.e("FILENOTFOUND HIBA", e.getMessage());
			return retVal;
		} catch (StreamCorruptedException e) {
			Log.e("ERROR", e.getMessage());
		} catch (IOException e) {
			Log.e("IO HIBA", e.getMessage()==null?"":e.getMessage());
			return retVal;
		} catch (ClassNotFoundException e) {
			Log.e("ERROR", e.getMessage());
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
		}
		Iterator<Map.Entry<Integer, String>> itr = list.entrySet().iterator();
		while(itr.hasNext()) { 
			Map.Entry<Integer, String> entry = itr.next(); 
			// Create new object
			String[] splitted = entry.getValue().split("##");
			// Joganyag is a non-static inner class, so it needs an enclosing StoredFileHandler;
			// the application's shared instance supplies it.
			Joganyag item = MobijusApplication.getStoreFileHandler().new Joganyag(Integer.parseInt(splitted[0]), splitted[1], splitted[2], splitted[3]);
			// Keyed by the parsed docID, matching the key the writer used, so containsKey lookups
			// in storeUserLastVisitedList find revisited documents.
			retVal.put(Integer.parseInt(splitted[0]), item); 
		}
		return retVal;
	}
	
	/**
	 * Overwrites the user's file with a map of "docID##title1##title2##4" strings; the last field
	 * is written as "4" for every entry, so getStatus on a read-back item returns "4".
	 */
	private void createNewLastVisitedListFile(String fileName , LinkedHashMap<Integer, Joganyag> joganyagList){
		FileOutputStream fos = null;
		ObjectOutputStream s = null;
		LinkedHashMap<Integer, String> list = new LinkedHashMap<Integer, String>();
		try {
			fos = _context.openFileOutput(fileName, Context.MODE_PRIVATE);
			s = new ObjectOutputStream(fos);
			Iterator<Map.Entry<Integer, Joganyag>> itr = joganyagList.entrySet().iterator();
			while(itr.hasNext()) { 
				Map.Entry<Integer, Joganyag> entry = itr.next(); 
				Joganyag joganyag = entry.getValue();
				String element = joganyag.docID+"##"+ joganyag.title1 +"##"+joganyag.title2+"##"+"4";
				// Copying in joganyagList's iteration order keeps the most-recent-first order in
				// the stored map.
				list.put(joganyag.docID, element);
			}
			s.writeObject(list);
			

		} catch (IOException e) {
			Log.e("IO HIBA", e.getMessage());
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("IO HIBA", e.getMessage());
				}
			}
		}
	}
	
	
	

}
