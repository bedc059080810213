//Represents door for levelcreator

public class Door
{
	public String destination;
	public int x;
	public int y;
	public String destinationLabel;
	/**
	 * Takes the destination and the label first, then the position, the order World uses both in
	 * load and in addDoor.
	 */
	public Door(String d,String l, int xe, int ye)
	{
		x=xe;
		y=ye;
		destination=d;
		destinationLabel=l;
	}

}
