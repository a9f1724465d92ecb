/*
 * Stores a whole List in a file with Java object serialization and reads it back. Reading returns
 * null when the file cannot be opened or deserialized. The cast to List<T> is unchecked, so a
 * wrong element type only shows up later, when elements are used. Writing overwrites the file and
 * reports true only if both the write and the close succeed.
 */
package com.ixnotec.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public final class SerializedListFiles {

	public static <T> List<T> readObjectList(File file) {
		ObjectInputStream ois = null;
		List<T> objectList = null;
		try (FileInputStream fis = new FileInputStream(file)) {
			ois = new ObjectInputStream(fis);
			objectList = (List<T>) ois.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (ois != null)
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return objectList;
	}

	public static <T> boolean writeObjectList(List<T> objectList, File file) {
		ObjectOutputStream oos = null;
		boolean result = false;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(objectList);

			result = true;
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (oos != null)
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close may mean buffered data never reached the file, so the write
					// is reported as failed.
					result = false;
				}
		}

		return result;
	}

}
