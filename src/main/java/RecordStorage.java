/*
 * Stores a difficulty setting and one score record per difficulty in an RMS record store, telling
 * records apart by size and first byte. Settings are 5 bytes (tag 1, difficulty) and scores 13
 * bytes (tag 2, difficulty, score, scoreDays), each int big-endian. openStore must run first and
 * finds the settings record; saveSetting stores the difficulty, then loads that difficulty's score
 * record into scoreBuffer, which saveScore and getScore use. A record id of 0 means not yet
 * stored, since RMS ids start at 1.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStorage {

	private int settingsRecordId = 0;
	private byte[] settingsBuffer = new byte[5];
	private int scoreRecordId = 0;
	private byte[] scoreBuffer = new byte[13];
	private RecordStore recordStore = null;

	/**
	 * Both buffers start tagged with difficulty 0, and the score bytes stay zero from array
	 * creation.
	 */
	public RecordStorage() {
		settingsBuffer[0] = 1;
		writeInt(settingsBuffer, 1, 0);
		scoreBuffer[0] = 2;
		writeInt(scoreBuffer, 1, 0);
	}

	public boolean openStore(String name) {
		try {
			recordStore = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException e) {
		}

		if (recordStore == null) {
			return false;
		} else {
			try {
				settingsRecordId = 0;
				RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
				while (re.hasNextElement()) {
					int id = re.nextRecordId();
					// getRecord reads straight into settingsBuffer, so after a match the buffer
					// holds the stored difficulty.
					if (recordStore.getRecordSize(id) == 5 && recordStore.getRecord(id, settingsBuffer, 0) == 5
							&& settingsBuffer[0] == 1) {
						settingsRecordId = id;
						break;
					}
				}
				re.destroy();
				return true;
			} catch (RecordStoreException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public boolean saveSetting(int difficulty) {
		writeInt(settingsBuffer,1, difficulty);
		writeInt(scoreBuffer,1, difficulty);

		if (recordStore == null) {
			return false;
		}

		try {
			if (settingsRecordId == 0) {
				settingsRecordId = recordStore.addRecord(settingsBuffer, 0, settingsBuffer.length);
			} else {
				recordStore.setRecord(settingsRecordId, settingsBuffer, 0, settingsBuffer.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return false;
		}

		// This switches scoreBuffer to this difficulty, loading its stored record or a zeroed one.
		findScoreRecord(difficulty);
		return true;
	}

	public int getScore() {
		return readInt(scoreBuffer, 5);
	}

	public boolean findScoreRecord(int difficulty) {
		try {
			scoreRecordId = 0;
			RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				if (recordStore.getRecordSize(id) == 13
						&& recordStore.getRecord(id, scoreBuffer, 0) == 13
						&& scoreBuffer[0] == 2
						&& readInt(scoreBuffer,1) == difficulty) {
					scoreRecordId = id;
					re.destroy();
					return true;
				}
			}
			re.destroy();
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return false;
		}

		// No stored record matched, so the buffer is reset to score 0 and scoreDays 0, and the
		// next saveScore adds a new record; true is still returned.
		scoreBuffer[0] = 2;
		writeInt(scoreBuffer, 1, difficulty);
		writeInt(scoreBuffer, 5, 0);
		writeInt(scoreBuffer, 9, 0);
		return true;
	}

	public boolean saveScore(int newScore, int scoreDays) {
		// The buffer is updated before the null check, so getScore shows the new value even
		// without a store.
		writeInt(scoreBuffer,5, newScore);
		writeInt(scoreBuffer,9, scoreDays);

		if (recordStore == null) {
			return false;
		}

		try {
			if (scoreRecordId == 0) {
				scoreRecordId = recordStore.addRecord(scoreBuffer, 0, scoreBuffer.length);
			} else {
				recordStore.setRecord(scoreRecordId, scoreBuffer, 0, scoreBuffer.length);
			}

			return true;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return false;

	}

	private int readInt(byte[] buffer, int offset) {
		// Bytes are read big-endian, so 0, 0, 1, 44 read as 300.
		return (((buffer[offset + 0] & 0xff) << 24)
				| ((buffer[offset + 1] & 0xff) << 16)
				| ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff));
	}

	private void writeInt(byte[] buffer, int offset, int value) {
		buffer[offset + 0] = (byte) ((value >> 24) & 0xff);
		buffer[offset + 1] = (byte) ((value >> 16) & 0xff);
		buffer[offset + 2] = (byte) ((value >> 8) & 0xff);
		buffer[offset + 3] = (byte) ((value >> 0) & 0xff);
	}

	public void closeStore() {
		try {
			if(recordStore != null){
			recordStore.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
