/*
 * Holds one label's text and the buffer position where World draws it.
 */
import java.awt.Point;

//WorldLabel for levelcreator
public class WorldLabel
{
	Point pos;
	String lab;

	public WorldLabel(int x, int y, String s)
	{
		lab = s;
		pos = new Point(x,y);
	}
}
