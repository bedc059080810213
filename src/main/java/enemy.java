//Holds an enemy for levelcreator
public class enemy
{
	/**
	 * Buffer point where paint draws the type text as a baseline.
	 */
	public int x;
	public int y;
	public String type;
	public enemy(int xe,int ye, String t)
	{
		type = t;
		x = xe;
		y = ye;
	}
}
