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
	/** 标志位数组 */
	private int[] flags = new int[5];
	
	/** 得分数组 */
	private int[] scores = new int[10];
	
	/** 槽位数据数组 */
	private int[] slots = new int[6];
	
	/** 计数数据数组 */
	private int[] counts = new int[6];
	
	/** 时间数据数组 */
	private int[] times = new int[6];
	
	/** 值数据数组 */
	private int[] values = new int[6];
	/**
	 * 获取标志位数组
	 * 
	 * @return 标志位整型数组
	 */
	public final int[] getFlags() 
	{ 
		// Returns the live array, not a copy; writes through it change what toBytes serializes.
		return flags; 
	}

	/**
	 * 获取得分数组
	 * 
	 * @return 得分整型数组
	 */
	public final int[] getScores() 
	{ 
		return scores; 
	}

	/**
	 * 获取槽位数据数组
	 * 
	 * @return 槽位数据整型数组
	 */
	public final int[] getSlots() 
	{ 
		return slots; 
	}

	/** 获取计数数据数组 */
	public final int[] getCounts() { return counts; }
	/** 获取时间数据数组 */
	public final int[] getTimes() { return times; }
	/** 获取值数据数组 */
	public final int[] getValues() { return values; }
	/**
	 * 构造函数
	 * 
	 * @param flags 标志位数组
	 * @param scores 得分数组
	 * @param slots 槽位数据数组
	 * @param counts 计数数据数组
	 * @param times 时间数据数组
	 * @param values 值数据数组
	 */
	public GameProgressData(int[] flags, int[] scores, int[] slots, int[] counts, int[] times, int[] values) 
	{
		// Arrays are kept by reference. toBytes takes its lengths from them, so sizes other than
		// 5, 10 and 6 change the byte layout, and the byte[] constructor, which reads into
		// default-sized arrays, will no longer match it.
		this.flags = flags;
		this.scores = scores;
		this.slots = slots;
		this.counts = counts;
		this.times = times;
		this.values = values;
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
			// Layout: 5 flags, 10 scores, then for each slot index the four ints slot, count, time
			// and value, interleaved. That is 5 + 10 + 6 × 4 = 39 ints, or 156 bytes, and load
			// reads the same order.
			for(int i = 0; i < flags.length; i++)
			ot.writeInt(flags[i]);
			for(int i = 0; i < scores.length; i++)
			ot.writeInt(scores[i]);
			// Bounded by slots.length, so counts, times and values must be at least as long.
			for(int i = 0; i < slots.length; i++) {
				ot.writeInt(slots[i]);
				ot.writeInt(counts[i]);
				ot.writeInt(times[i]);
				ot.writeInt(values[i]);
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
			for(int i = 0; i < flags.length; i++)
			{
				flags[i] = in.readInt();
			}
		    for(int i = 0; i < scores.length; i++)
		    {
		    	scores[i] = in.readInt();
		    }    
			for(int i = 0; i < slots.length; i++) 
			{
				 slots[i] = in.readInt();
				 counts[i] = in.readInt();
				 times[i] = in.readInt();
				 values[i] = in.readInt();
			}
			in.close();
			bi.close();			
		} catch (IOException e) {
            e.printStackTrace();
		} 
	}
}
