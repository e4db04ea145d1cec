/*
 * Wraps one static RMS record store of string records. getInstance creates the singleton once. Its
 * constructor opens the store, and if the store is empty it deletes and reopens it and writes one
 * empty record. hasRecords records whether records already existed. readRecord and updateRecord
 * use RMS record ids, and empty strings map to zero-length records and back. open and close do
 * nothing when the store is already in the requested state.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Storage {
	public static boolean hasRecords = false;
	private static final byte[] emptyRecord = new byte[8];
	private static RecordStore store = null;
        
	
	public static Storage instance = null;
	
	private Storage() throws RecordStoreException{
		open();
		if(store.getNumRecords() == 0){
			hasRecords = false;			
			reset();
		}else{
			hasRecords = true;
		}
	}
	

	private static void writeRecord(String record) throws RecordStoreException{
		if(record == null || record.length() == 0){
			// Null and empty strings are both stored as a zero-length record.
			store.addRecord(null, 0, 0);
		}else{
			// Bytes use the platform default encoding, the same one the String constructor in
			// readRecord decodes with.
			store.addRecord(record.getBytes(), 0, record.getBytes().length);
		}
	}
	

	public static void close() throws RecordStoreException{
		if(store != null){
			store.closeRecordStore();
			store = null;
		}
	}
	

	public static Storage getInstance() throws RecordStoreException{
		if(instance == null){
			instance = new Storage();
		}
		return instance;
	}
	

	public static String readRecord(int idx) throws RecordStoreException{
		byte[] data = store.getRecord(idx);
		// A null or empty record reads back as "", so an empty string survives a write and a read.
		if(data == null || data.length == 0){
			return "";
		}
		return new String(data);
	}
	
	private void reset() throws RecordStoreException{
		deleteStore();
		writeRecord("");
	}
	
	private static void deleteStore() throws RecordStoreException{
		close();
		try{
			// A missing store is ignored, so a reset also works when no store exists yet.
			RecordStore.deleteRecordStore("le");
		}catch(RecordStoreNotFoundException e){
		}
		open();
	}
	

	public static void open() throws RecordStoreException{
		if(store == null){
			store = RecordStore.openRecordStore("le", true);
		}
	}

	

	private static void writeRecordAt(int idx, String record) throws RecordStoreException{
		if(record == null || record.length() == 0){
			store.setRecord(idx, emptyRecord, 0, 0);
		}else{
			store.setRecord(idx,  record.getBytes(), 0, record.getBytes().length);
		}
	}
	

	public final void updateRecord(int idx, String data) throws RecordStoreException{
		writeRecordAt(idx, data);
	}
}
