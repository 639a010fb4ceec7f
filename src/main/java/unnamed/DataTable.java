/*
 * Holds three grids of the same shape (names, int values, notes) and converts them to and from a
 * byte array using DataOutputStream and DataInputStream. The format is a row count, then a column
 * count, then each cell in row-major order as a UTF name, a 4-byte int and a UTF note. The
 * byte-array constructor calls load to rebuild all three grids. The other constructor keeps the
 * arrays it is given as they are.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 封装了：string[][] int[][] string[][]
 * 通过(从/到)数组(反)序列化
 */
public final class DataTable {
	
	/** 名字 */
	private String[][] names = null;
	/**数值*/
	private int[][] values = null;
	/** 说明*/
	private String[][] notes = null;
	
	//--------------------------------------------------
	
	/**
	 * 取名字
	 */
	public final String[][] getNames() {
		return names;
	}
	
	
	/**
	 * 取得数值
	 */
	public final int[][] getValues() {
		return values;
	}
	
	/**
	 * 取得说明
	 */
	public final String[][] getNotes() {
		return notes;
	}
	
	//---------------------------------------------------
	
	/**
	 * 构造函数，传入已经hold住的数据表格
	 */
	public DataTable(String[][] names, int[][] values, String[][] notes) {
		this.names = names;
		this.values = values;
		this.notes = notes;
	}
	
	
	/**
	 * 构造函数，传入的是数据表格的byte数组
	 */
	public DataTable(byte[] data) {
		load(data);
	}
	
	
	/**
	 * 转为byte数组
	 */
	public final byte[] toBytes() {
		byte[] result = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(names.length);
			// The column count comes from row 0 alone, so this needs at least one row. Every row
			// is still written at its own length, but load reads every row back with this one
			// count.
			dos.writeInt(names[0].length);
			for(int i = 0; i < names.length; ++i) {
				for(int j = 0; j < names[i].length; ++j) {
					// The three grids are walked together, so values and notes need at least the
					// shape of names.
					dos.writeUTF(names[i][j]);
					dos.writeInt(values[i][j]);
					dos.writeUTF(notes[i][j]);
				}
			}
			// The bytes are taken before the streams close. If an IOException is thrown, result
			// stays null and the trace is printed.
			result = bos.toByteArray();
			dos.close();
			bos.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 装载数据
	 */
	private void load(byte[] arr) {
		ByteArrayInputStream bais = new ByteArrayInputStream(arr);
		DataInputStream dis = new DataInputStream(bais);
		try {
			// Reads in exactly the order toBytes writes: row count, column count, then name,
			// value, note for each cell.
			int rows = dis.readInt();
			int cols = dis.readInt();
			names = new String[rows][cols];
			values = new int[rows][cols];
			notes = new String[rows][cols];
			for(int i = 0; i < rows; ++i) {
				for(int j = 0; j < cols; ++j) {
					names[i][j] = dis.readUTF();
					values[i][j] = dis.readInt();
					notes[i][j] = dis.readUTF();
				}
			}
			dis.close();
			bais.close();
		}catch(IOException e){
			// If the data ends early, the exception is printed and the grids stay allocated but
			// only partly filled.
			e.printStackTrace();
		}
	}
}
