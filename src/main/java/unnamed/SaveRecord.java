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
    public final byte[] getSeedB() { return seedB; }

    public final long getTimestamp() { return timestamp; }

    public final byte[] getSeedA() { return seedA; }

    public final boolean getEnabled() { return enabled; }

	/**
	 * Field initializers run before either constructor body. The byte[] constructor therefore
	 * reads into these default arrays, and enabled stays true if reading stops early.
	 */
	private long timestamp = 0; // 时间戳
	private byte[] seedA = new byte[5]; // 5字节数据
	private byte[] seedB = new byte[10]; // 10字节数据
	private boolean enabled = true; // 是否启用
	
	/**
	 * 构造存档记录
	 * 
	 * @param timestamp 时间戳
	 * @param seedA 5字节数据
	 * @param seedB 10字节数据
	 * @param enabled 是否启用
	 */
	public SaveRecord(long timestamp, byte[] seedA, byte[] seedB,  boolean enabled)
	{
		this.timestamp = timestamp;
		this.seedA = seedA;
		this.seedB = seedB;							
		this.enabled = enabled;
	}
    /**
     * 从字节数组读取存档记录
     */	
    public SaveRecord(byte[] bytes) 
    {
        // Layout: an 8-byte timestamp, 5 + 10 seed bytes and 1 boolean byte, 24 bytes in all.
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(bi);
        try 
        {
            this.timestamp = in.readLong(); // 读取时间戳
            // read fills at most the array length and does not throw when fewer bytes remain. A
            // short input surfaces as EOFException from readLong or readBoolean.
            in.read(this.seedA); // 读取5字节数据
            in.read(this.seedB); // 读取10字节数据
            this.enabled = in.readBoolean(); // 读取启用状态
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
            ot.writeLong(timestamp);
            // Seeds are written at their actual length, so only 5- and 10-byte arrays round-trip
            // through the byte[] constructor.
            ot.write(seedA);
            ot.write(seedB);
            ot.writeBoolean(enabled);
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
