//Rect for drawing for levelcreator
public class drawrect
{
	/**
	 * Top-left corner plus width and height, in buffer pixels, filled by paint.
	 */
	int x;
	int y;
	int w;
	int h;
	public drawrect(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
