package com.ixrorio.nomad.photo;

/**
 * One photo slot of a member as the photo server lists it.
 */
public class PhotoData {
	public int slotNo;
	/** "Y" when the photo is blocked by a punishment. */
	public String punished;
	public int punishCnt;
	/** End of the punishment, "yyyy-MM-ddTHH:mm:ss". */
	public String punishEndDate;

	/** The slot the server gave, kept while callers renumber slotNo. */
	int serverSlotNo;
}
