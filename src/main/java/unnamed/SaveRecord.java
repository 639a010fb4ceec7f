package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * 存档记录结构
 * 可与字节数组互相转换
 */
public final class SaveRecord 
{
    /**
     * Getters return the stored arrays themselves, not copies.
     */
    public final byte[] getCarsOwned() { return carsOwned; }

    public final long getMoney() { return money; }

    public final byte[] getHousesOwned() { return housesOwned; }

    public final boolean isTutorialPending() { return tutorialPending; }

	/**
	 * Field initializers run before either constructor body. The byte[] constructor therefore
	 * reads into these default arrays, and tutorialPending stays true if reading stops early.
	 */
	private long money = 0; // 金钱
	private byte[] housesOwned = new byte[5]; // 已购房屋，5字节
	private byte[] carsOwned = new byte[10]; // 已购名车，10字节
	private boolean tutorialPending = true; // 是否进行游戏教学
	
	/**
	 * 构造存档记录
	 * 
	 * @param money 金钱
	 * @param housesOwned 已购房屋，5字节
	 * @param carsOwned 已购名车，10字节
	 * @param tutorialPending 是否进行游戏教学
	 */
	public SaveRecord(long money, byte[] housesOwned, byte[] carsOwned,  boolean tutorialPending)
	{
		this.money = money;
		this.housesOwned = housesOwned;
		this.carsOwned = carsOwned;							
		this.tutorialPending = tutorialPending;
	}
    /**
     * 从字节数组读取存档记录
     */	
    public SaveRecord(byte[] bytes) 
    {
        // Layout: 8 bytes of money, 5 + 10 ownership bytes and 1 boolean byte, 24 bytes in all.
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(bi);
        try 
        {
            this.money = in.readLong(); // 读取金钱
            // read fills at most the array length and does not throw when fewer bytes remain. A
            // short input surfaces as EOFException from readLong or readBoolean.
            in.read(this.housesOwned); // 读取已购房屋
            in.read(this.carsOwned); // 读取已购名车
            this.tutorialPending = in.readBoolean(); // 读取教学状态
            in.close();
            bi.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将存档记录转换为字节数组
     */ 

    public final byte[] toBytes() {
        byte[] bytes = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream ot = new DataOutputStream(bo);
        try{
            ot.writeLong(money);
            // The arrays are written at their actual length, so only 5- and 10-byte arrays
            // round-trip through the byte[] constructor.
            ot.write(housesOwned);
            ot.write(carsOwned);
            ot.writeBoolean(tutorialPending);
            bytes = bo.toByteArray();
            bo.close();
            ot.close();
        } catch (IOException e) 
        {
            e.printStackTrace();
        }
        // Null only if a write failed.
        return bytes;
    }	
}
