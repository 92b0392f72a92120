/*
 * Holds one scene's device settings in two forms: parallel arrays indexed by device position, and
 * a list of SenceDevice objects that the constructor builds from those arrays, one per index. The
 * list is built only once, in the constructor. The array setters and setDeviceNumber leave it as
 * it was, and setSenceDevices replaces it without touching the arrays. The arrays are kept by
 * reference, so later writes to a caller's array show through the getters but not in the list.
 */
package com.eltezo.zllctl;

import java.io.Serializable;
import java.util.ArrayList;

public class SenceDetail implements Serializable {
	/**
	 * One device's entry in a scene: the eight values the outer constructor copies out of its
	 * arrays at one index, plus a name that only setName fills in. Otherwise name stays null, and
	 * toString prints it as name='null'.
	 */
	public static class SenceDevice implements Serializable{
		private int uId = 0;  // 设备ID
		private short deviceId = 0; // 设备类型
        private byte data1 = 0;
		private byte data2 = 0;
        private byte data3 = 0;
        private byte data4 = 0;
        private byte IRID = 0;
        private byte delaytime = 0;
        private String name;

		public SenceDevice() {

		}
		/**
		 * Takes the values in the same order the outer constructor reads its arrays, so the two
		 * must change together when a field is added.
		 */
		public SenceDevice(int uId, short deviceId, byte data1, byte data2, byte data3, byte data4, byte IRID, byte delaytime) {
			this.uId = uId;
			this.deviceId = deviceId;
            this.data1 = data1;
			this.data2 = data2;
            this.data3 = data3;
            this.data4 = data4;
            this.IRID = IRID;
            this.delaytime = delaytime;
		}

        public byte getDelaytime() {
            return delaytime;
        }

        public void setDelaytime(byte delaytime) {
            this.delaytime = delaytime;
        }

        public byte getIRID() {
            return IRID;
        }

        public void setIRID(byte IRID) {
            this.IRID = IRID;
        }

        public byte getData4() {
            return data4;
        }

        public void setData4(byte data4) {
            this.data4 = data4;
        }

        public byte getData3() {
            return data3;
        }

        public void setData3(byte data3) {
            this.data3 = data3;
        }

        public byte getData2() {
            return data2;
        }

        public void setData2(byte data2) {
            this.data2 = data2;
        }

        public byte getData1() {
            return data1;
        }

        public void setData1(byte data1) {
            this.data1 = data1;
        }

        public short getDeviceId() {
			return deviceId;
		}
		public void setDeviceId(short deviceId) {
			this.deviceId = deviceId;
		}
		public int getuId() {
			return uId;
		}
		public void setuId(int uId) {
			this.uId = uId;
		}

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
		public String toString() {
			return "SenceDevice{" +
					"uId=" + uId +
					", deviceId=" + deviceId +
					", data1=" + data1 +
					", data2=" + data2 +
                    ", data3=" + data3 +
                    ", data4=" + data4 +
                    ", IRID=" + IRID +
                    ", delaytime=" + delaytime +
                    ", name='" + name + '\'' +
					'}';
		}
	}
	
	/** 场景id **/
	private short senceId;
	/** 场景内设备个数 **/
	private int deviceNumber;
	/** 场景内各个设备Uid的数组 **/
	private int[] uId;
	/** 场景内各个设备的设备类型数组 **/
	private short[] deviceId;
    /**
     * Per-device byte values; entry i belongs to the device at uId[i], as the constructor's loop
     * pairs them.
     */
    private byte data1[];
	private byte data2[];
    private byte data3[];
    private byte data4[];
    private byte IRID[];
    private byte delaytime[];




    /**
     * Filled by the constructor from the arrays; it is public, so callers may also change it
     * directly.
     */
    public ArrayList<SenceDevice> senceDevices;


	/**
	 * Creates one SenceDevice per entry of uId, so uId.length, not deviceNumber, sets the list
	 * size. Every other array must be at least that long, or the loop throws
	 * ArrayIndexOutOfBoundsException, and a null uId throws NullPointerException. Example: a uId
	 * of length 3 with deviceNumber 5 gives a 3-entry list, while getDeviceNumber still returns 5.
	 */
	public SenceDetail(short senceId, int deviceNumber, int[] uId, short[] deviceId,byte data1[], byte data2[], byte data3[], byte data4[], byte IRID[], byte delaytime[] ) {
		super();
		this.senceId = senceId;
		this.deviceNumber = deviceNumber;
		this.uId = uId;
		this.deviceId = deviceId;
        this.data1 = data1;
		this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.IRID = IRID;
        this.delaytime = delaytime;
		int length = uId.length;
		senceDevices = new ArrayList<SenceDevice>();
		for(int i=0;i<length;i++) {
			SenceDevice senceDevice = new SenceDevice(uId[i],deviceId[i],data1[i],data2[i],data3[i],data4[i],IRID[i],delaytime[i]);
			senceDevices.add(senceDevice);
		}
	}

	public ArrayList<SenceDevice> getSenceDevices() {
		return senceDevices;
	}

	public void setSenceDevices(ArrayList<SenceDevice> senceDevices) {
		this.senceDevices = senceDevices;
	}

	public short getSenceId() {
		return senceId;
	}

	public void setSenceId(short senceId) {
		this.senceId = senceId;
	}

	public int getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(int deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public int[] getuId() {
		return uId;
	}

	/**
	 * Array setters replace only the stored array; senceDevices keeps the entries built from the
	 * old arrays.
	 */
	public void setuId(int[] uId) {
		this.uId = uId;
	}

	public short[] getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(short[] deviceId) {
		this.deviceId = deviceId;
	}

	public byte[] getData2() {
		return data2;
	}

	public void setData2(byte[] data2) {
		this.data2 = data2;
	}

    public byte[] getData1() {
        return data1;
    }

    public void setData1(byte[] data1) {
        this.data1 = data1;
    }

    public byte[] getData3() {
        return data3;
    }

    public void setData3(byte[] data3) {
        this.data3 = data3;
    }

    public byte[] getData4() {
        return data4;
    }

    public void setData4(byte[] data4) {
        this.data4 = data4;
    }

    public byte[] getIRID() {
        return IRID;
    }

    public void setIRID(byte[] IRID) {
        this.IRID = IRID;
    }

    public byte[] getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(byte[] delaytime) {
        this.delaytime = delaytime;
    }
}
