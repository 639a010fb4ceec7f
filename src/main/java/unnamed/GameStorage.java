/*
 * Stores the ranking table in an MIDP RecordStore. writeRecord turns the name, score and grade
 * arrays into bytes through DataTable and appends them as a new record. loadRecord returns the
 * bytes of record 1, and on first use it seeds the empty store from RankingScreen's arrays. Both
 * methods open the store with creation enabled and pass it to SaveStorage.close in finally,
 * whether they succeed or fail.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameStorage {

    // 保存数据
    private static boolean writeRecord(String recordName, String [][] rankNames, 
	    int [][] rankScores, String [][] rankGrades) {
	RecordStore rs = null;
	try {
	    /*
	     * recordName：RecordStore名称，不能超过32个字符 createIfNecessary：如果没有此Record则新建
	     */
	    rs = RecordStore.openRecordStore(recordName, true);
	    // 构造数据表
	    DataTable dt = new DataTable(rankNames, rankScores, rankGrades);
	    // 将数据表转换成字节数组
	    byte[] gameData = dt.toBytes();
	    // 这个方法是向Record中新增一条记录
	    rs.addRecord(gameData, 0, gameData.length);
	    // Reached only after addRecord succeeds; every caught exception is printed and execution
	    // falls through to return false.
	    return true;
	} catch (RecordStoreFullException e) {
	    e.printStackTrace();
	} catch (RecordStoreNotFoundException e) {
	    e.printStackTrace();
	} catch (RecordStoreException e) {
	    e.printStackTrace();
	} finally {
	    // 关闭RecordStore
	    SaveStorage.close(rs);
	}
	return false;
    }
    

    // 读取数据
    public static byte[] loadRecord(String recordName, int recordId) {
	RecordStore rs = null;
	byte[] result = null;
	try {
	    rs = RecordStore.openRecordStore(recordName, true);
	    if (rs.getNumRecords() == 0) {
		// 如果是第一次使用存取记录，先存入初始记录

		    writeRecord(recordName, RankingScreen.rankNames, 
			    RankingScreen.rankScores, RankingScreen.rankGrades);
		// The bytes returned are rebuilt from the same arrays, not read back, so the caller gets
		// the default table even if writeRecord returned false.
		DataTable dt = new DataTable(RankingScreen.rankNames,RankingScreen.rankScores,RankingScreen.rankGrades);
		result = dt.toBytes();
	    }else
	    result = rs.getRecord(1);
	} catch (RecordStoreFullException e) {
	    e.printStackTrace();
	} catch (RecordStoreNotFoundException e) {
	    e.printStackTrace();
	} catch (RecordStoreException e) {
	    e.printStackTrace();
	} finally {
	    SaveStorage.close(rs);
	}

	// Null when opening or reading the store threw.
	return result;
    }
}
