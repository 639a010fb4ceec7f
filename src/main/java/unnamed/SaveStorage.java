/*
 * Keeps one save record in a named record store, always as record ID 1; SaveRecord turns money,
 * houses, cars and the tutorial flag into bytes. loadRecord opens or creates the store and, if it
 * is empty, seeds it from MainScreen's current values and returns those bytes; otherwise it
 * returns record 1. updateRecord overwrites record 1 in place, so it relies on loadRecord or
 * writeNewRecord having created that record first. Every method closes its store in finally, and
 * failures are only printed, leaving false or null as the result.
 */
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
	private static boolean writeNewRecord(String recordStore, long money, byte[] housesOwned, byte[] carsOwned, boolean tutorialPending) {
		boolean result = false;
		RecordStore recordStoreObject = null;
		
		try {
			recordStoreObject = RecordStore.openRecordStore(recordStore, true);
			
			SaveRecord save = new SaveRecord(money, housesOwned, carsOwned, true);
			byte[] record = save.toBytes();

			// 往记录库中增加新纪录
			recordStoreObject.addRecord(record, 0, record.length);
			
			result = true;
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(recordStoreObject);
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
		byte[] record = null;
		RecordStore recordStoreObject = null;
		
		try {
			recordStoreObject = RecordStore.openRecordStore(recordStore, true);
			// An empty store is seeded through writeNewRecord, which opens the same store a second
			// time. The bytes returned are then built again from the same values rather than read
			// back.
			if(recordStoreObject.getNumRecords() == 0) {
				// 添加存档
				writeNewRecord(recordStore, MainScreen.money, MainScreen.housesOwned, MainScreen.carsOwned, true);
				record = new SaveRecord(MainScreen.money, MainScreen.housesOwned, MainScreen.carsOwned, true).toBytes();
			} else {
				record = recordStoreObject.getRecord(1);
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			writeNewRecord("home", MainScreen.money, MainScreen.housesOwned, MainScreen.carsOwned, true);
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(recordStoreObject);
		}

		// Null if the store could not be opened or read.
		return record;
	}

	/**
	 * 存储记录
	 * @param recordStoreName
	 * @param saveIndex
	 */
	public static void updateRecord(String recordStoreName, int saveIndex, long money, byte[] housesOwned, byte[] carsOwned, boolean tutorialPending) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
			SaveRecord save = new SaveRecord(money, housesOwned, carsOwned, tutorialPending);
			byte[] record = save.toBytes();

			// 存储
			recordStore.setRecord(1, record, 0, record.length);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(recordStore);
		}
	}

	/**
	 * 关闭记录库，成功与出错时都在 finally 中调用。打开失败时 store 为 null；同名记录库嵌套打开时
	 * 内层可能已把它关闭，此时不再报错
	 */
	static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
	}
}
