/*
 * Holds one time event as plain public fields: an id, start and end times and a duration in
 * seconds, an integer type used as an index elsewhere, and a description, all copied as given by
 * the constructor.
 */
package net.vallenex.timelogger.ContentProvider;

public class CTimeEvent4Raw {
	public long 	id;
	public long 	startLocalSecond;
	public long 	endLocalSecond;
	public long 	durationUTCSecond;
	public int 	type;
	public String 	description;

	public CTimeEvent4Raw(	long id, 
							long startLocalSecond, 
							long endLocalSecond, 
							long durationUTCSecond, 
							int  type, 
							String description){
		this.id=id;
		this.startLocalSecond=startLocalSecond;
		this.endLocalSecond=endLocalSecond;
		this.durationUTCSecond=durationUTCSecond;
		this.type=type;
		this.description=description;

	}

}
