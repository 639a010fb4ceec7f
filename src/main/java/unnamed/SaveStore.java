/*
 * Keeps game progress in a record store as a single record built by GameProgressData.toBytes.
 * loadRecord returns record 1, or, when the store is empty, first writes the defaults held in
 * MainScreen's arrays and returns them. overwriteRecord replaces record 1 with new arrays. Each
 * method opens the store with creation allowed and closes it in finally through SaveStorage.close.
 * Exceptions are printed and not rethrown, and loadRecord then returns null.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveStore {
   /**
    * Opens the store, creating it if needed, appends one record and closes it, on failure too.
    * Returns true only if the record was added; any RecordStoreException is printed and gives
    * false.
    */
   private static boolean saveNewRecord(String storeName, int[] houseUnlocks, int[] carUnlocks, int[] freeClears, int[] comboClears, int[] highScoreClears, int[] perfectClears) {
      boolean saved = false;
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storeName, true);
         GameProgressData data = new GameProgressData(houseUnlocks, carUnlocks, freeClears, comboClears, highScoreClears, perfectClears);
         byte[] bytes = data.toBytes();
         store.addRecord(bytes, 0, bytes.length);
         saved = true;
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } finally {
         SaveStorage.close(store);
      }

      return saved;
   }

   /**
    * Returns record ID 1, the first ID a new record store assigns. On the empty-store path the
    * bytes are built again from the same arrays, not read back from the store.
    */
   public static byte[] loadRecord(String storeName, int index) {
      byte[] bytes = null;
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storeName, true);
         if (store.getNumRecords() == 0) {
            // first run: store the default progress and return it
            saveNewRecord(storeName, MainScreen.houseUnlocks, MainScreen.carUnlocks, MainScreen.freeClears, MainScreen.comboClears, MainScreen.highScoreClears, MainScreen.perfectClears);
            GameProgressData data = new GameProgressData(MainScreen.houseUnlocks, MainScreen.carUnlocks, MainScreen.freeClears, MainScreen.comboClears, MainScreen.highScoreClears, MainScreen.perfectClears);
            bytes = data.toBytes();
         } else {
            bytes = store.getRecord(1);
         }
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         saveNewRecord("Lock", MainScreen.houseUnlocks, MainScreen.carUnlocks, MainScreen.freeClears, MainScreen.comboClears, MainScreen.highScoreClears, MainScreen.perfectClears);
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } finally {
         SaveStorage.close(store);
      }

      return bytes;
   }

   /**
    * setRecord needs record 1 to exist already; loadRecord creates it on first run, so it must run
    * before the first overwrite.
    */
   public static void overwriteRecord(String storeName, int index, int[] houseUnlocks, int[] carUnlocks, int[] freeClears, int[] comboClears, int[] highScoreClears, int[] perfectClears) {
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore(storeName, true);
         GameProgressData data = new GameProgressData(houseUnlocks, carUnlocks, freeClears, comboClears, highScoreClears, perfectClears);
         byte[] bytes = data.toBytes();
         store.setRecord(1, bytes, 0, bytes.length);
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } finally {
         SaveStorage.close(store);
      }
   }
}
