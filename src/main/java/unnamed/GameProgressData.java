package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 游戏进度数据
 * 
 * 以整型数组保存，可与字节数组互相转换
 */
public final class GameProgressData 
{
	/** 房屋解锁状态 */
	private int[] houseUnlocks = new int[5];
	
	/** 名车解锁状态 */
	private int[] carUnlocks = new int[10];
	
	/** 自由模式各歌曲通关标记 */
	private int[] freeClears = new int[6];
	
	/** 连击模式各歌曲通关标记 */
	private int[] comboClears = new int[6];
	
	/** 高分模式各歌曲通关标记 */
	private int[] highScoreClears = new int[6];
	
	/** 完美模式各歌曲通关标记 */
	private int[] perfectClears = new int[6];
	/**
	 * 获取房屋解锁状态
	 * 
	 * @return 房屋解锁状态整型数组
	 */
	public final int[] getHouseUnlocks() 
	{ 
		// Returns the live array, not a copy; writes through it change what toBytes serializes.
		return houseUnlocks; 
	}

	/**
	 * 获取名车解锁状态
	 * 
	 * @return 名车解锁状态整型数组
	 */
	public final int[] getCarUnlocks() 
	{ 
		return carUnlocks; 
	}

	/**
	 * 获取自由模式通关标记
	 * 
	 * @return 自由模式通关标记整型数组
	 */
	public final int[] getFreeClears() 
	{ 
		return freeClears; 
	}

	/** 获取连击模式通关标记 */
	public final int[] getComboClears() { return comboClears; }
	/** 获取高分模式通关标记 */
	public final int[] getHighScoreClears() { return highScoreClears; }
	/** 获取完美模式通关标记 */
	public final int[] getPerfectClears() { return perfectClears; }
	/**
	 * 构造函数
	 * 
	 * @param houseUnlocks 房屋解锁状态
	 * @param carUnlocks 名车解锁状态
	 * @param freeClears 自由模式通关标记
	 * @param comboClears 连击模式通关标记
	 * @param highScoreClears 高分模式通关标记
	 * @param perfectClears 完美模式通关标记
	 */
	public GameProgressData(int[] houseUnlocks, int[] carUnlocks, int[] freeClears, int[] comboClears, int[] highScoreClears, int[] perfectClears) 
	{
		// Arrays are kept by reference. toBytes takes its lengths from them, so sizes other than
		// 5, 10 and 6 change the byte layout, and the byte[] constructor, which reads into
		// default-sized arrays, will no longer match it.
		this.houseUnlocks = houseUnlocks;
		this.carUnlocks = carUnlocks;
		this.freeClears = freeClears;
		this.comboClears = comboClears;
		this.highScoreClears = highScoreClears;
		this.perfectClears = perfectClears;
	}
	
	/**
	 * 从字节数组构造游戏进度数据
	 * 
	 * @param bytes 字节数组
	 */
	public GameProgressData(byte[] bytes) 
	{
		// Fills the default-sized arrays, so the input is expected to hold 39 ints (156 bytes).
		load(bytes);
	}
	
	/**
	 * 将游戏进度数据转换为字节数组
	 * 
	 * @return 字节数组，如果转换失败则返回null
	 */
	public final byte[] toBytes() 
	{
		byte[] bytes = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream ot = new DataOutputStream(bo);
		try {
			// Layout: 5 house unlocks, 10 car unlocks, then for each song index its four clear flags
			// (free, combo, high score, perfect), interleaved. That is 5 + 10 + 6 × 4 = 39 ints, or
			// 156 bytes, and load reads the same order.
			for(int i = 0; i < houseUnlocks.length; i++)
			ot.writeInt(houseUnlocks[i]);
			for(int i = 0; i < carUnlocks.length; i++)
			ot.writeInt(carUnlocks[i]);
			// Bounded by freeClears.length, so the other three clear arrays must be at least as long.
			for(int i = 0; i < freeClears.length; i++) {
				ot.writeInt(freeClears[i]);
				ot.writeInt(comboClears[i]);
				ot.writeInt(highScoreClears[i]);
				ot.writeInt(perfectClears[i]);
			}
			ot.flush();
			bytes = bo.toByteArray();
			ot.close();
			bo.close();
		} catch (IOException e) {
            e.printStackTrace();
		}
		// Null only if a write failed.
		return bytes;
	}

	/**
	 * 从字节数组加载游戏进度数据
	 * 
	 * @param bytes 字节数组
	 */
	private void load(byte[] bytes) 
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
		DataInputStream in = new DataInputStream(bi);
		try {
			// If the input ends early, readInt throws EOFException, which is caught. Entries read
			// so far keep their values and the rest stay 0.
			for(int i = 0; i < houseUnlocks.length; i++)
			{
				houseUnlocks[i] = in.readInt();
			}
		    for(int i = 0; i < carUnlocks.length; i++)
		    {
		    	carUnlocks[i] = in.readInt();
		    }    
			for(int i = 0; i < freeClears.length; i++) 
			{
				 freeClears[i] = in.readInt();
				 comboClears[i] = in.readInt();
				 highScoreClears[i] = in.readInt();
				 perfectClears[i] = in.readInt();
			}
			in.close();
			bi.close();			
		} catch (IOException e) {
            e.printStackTrace();
		} 
	}
}
