package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 存档辅助类
 */
public final class SaveStorage {

	/**
	 * 写入新的存档
	 * @param recordStore
	 * @return 是否写入成功
	 */
	private static boolean writeNewRecord(String recordStore, long playTime, byte[] cleared, byte[] flags, boolean newGame) {
		boolean result = false;
		
		try {
			// Creates the store if it is absent. In a store that has never held records, the added
			// record gets id 1.
			RecordStore recordStoreObject = RecordStore.openRecordStore(recordStore, true);
			
			SaveRecord save = new SaveRecord(playTime, cleared, flags, true);
			byte[] record = save.toBytes();

			// 往记录库中增加新纪录
			recordStoreObject.addRecord(record, 0, record.length);
			
			recordStoreObject.closeRecordStore();
			result = true;
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加载存档
	 * @param recordStore
	 * @param saveIndex
	 * @return byte[]
	 */
	public static byte[] loadRecord(String recordStore, int saveIndex) {
		byte[] newGame = null;
		
		try {
			RecordStore recordStoreObject = RecordStore.openRecordStore(recordStore, true);
			// An empty store is filled with the defaults, and the same default bytes are returned
			// without reading them back.
			if(recordStoreObject.getNumRecords() == 0) {
				// 添加存档
				writeNewRecord(recordStore, MainScreen.playTime, MainScreen.homeFlags, MainScreen.homeSlots, true);
				newGame = new SaveRecord(MainScreen.playTime, MainScreen.homeFlags, MainScreen.homeSlots, true).toBytes();
			} else {
				newGame = recordStoreObject.getRecord(1);
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			writeNewRecord("home", MainScreen.playTime, MainScreen.homeFlags, MainScreen.homeSlots, true);
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		// Returns null if opening or reading fails.
		return newGame;
	}

	/**
	 * 存储记录
	 * @param recordStoreName
	 * @param saveIndex
	 */
	public static void updateRecord(String recordStoreName, int saveIndex, long playTime, byte[] cleared, byte[] flags, boolean newGame) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, true);
			SaveRecord save = new SaveRecord(playTime, cleared, flags, newGame);
			byte[] record = save.toBytes();

			// 存储
			recordStore.setRecord(1, record, 0, record.length);
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
