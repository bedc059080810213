/*
 * Holds the level being edited: rectangles, labels, doors, enemies and an optional background
 * image, each kind kept in its own list. paint draws all of them into a 2048 by 2048 offscreen
 * image, then scales the region from (wx, wy) to (wsx, wsy) onto a 640 by 480 area of the canvas.
 * Mouse points are mapped into that region before objects are stored, and text lines from a level
 * file are parsed into the same lists. init has to run before anything else, because it creates
 * the lists and the buffer.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.imageio.ImageIO;

//World class for the level creator
public class World extends Canvas
{
	private static final long serialVersionUID = 1L;
	private MainFrame theMainFrame;
	private BufferedImage background;
	public Graphics offScreen;
	public String backgroundfile;
	public BufferedImage screenImg;
	public BufferedImage buffImg;
	/**
	 * wx, wy and wsx, wsy are the first and second corners of the shown buffer region, used as
	 * drawImage source corners; wsx and wsy are a width and height only while wx and wy are zero.
	 */
	public int wx;
	public int wy;
	public int wsx;
	public int wsy;
	/**
	 * Each list keeps placement or load order, which is also the drawing order within that kind.
	 */
	LinkedList<drawrect> rects;
	LinkedList<WorldLabel> labels;
	private LinkedList<Door> doors;
	private LinkedList<enemy> enemies;

	public World(MainFrame frame)
	{
		theMainFrame = frame;
	}
	public void init()
	{
		buffImg = new BufferedImage(2048, 2048,BufferedImage.TYPE_INT_ARGB);
		offScreen = buffImg.getGraphics();
		rects = new LinkedList<drawrect>();
		labels = new LinkedList<WorldLabel>();
		doors = new LinkedList<Door>();
		enemies = new LinkedList<enemy>();
		wx = 0;
		wy = 0;
		wsx = 640;
		wsy = 480;
	}
	public void load(String s)
	{
		int t=0;
		boolean foundSpace = false;
		int statement;
		s = sanitize(s);
		// Finds the first space; a line without one, such as a blank line, adds nothing but still
		// repaints.
		while(t<s.length()&&!foundSpace)
		{
			if(s.charAt(t)==' ')
			{
				foundSpace=true;
			}
			else
				t++;
		}
		if(foundSpace)
		{
			// The text before the space must be a number, or NumberFormatException reaches the
			// caller; numbers other than 0 to 4 are ignored.
			statement=Integer.parseInt(s.substring(0,t));
			switch(statement)
			{
				case 0://Background
					System.out.println(s);
					// insertBackground later replaces backgroundfile with just the file's name,
					// dropping any directory part.
					backgroundfile = getSubWithPrefix(s,"file=");
					insertBackground(new File(backgroundfile));
					break;
				case 1://rectangle (x=,y=,w=,h=)
					// A missing key yields null, which Integer.parseInt rejects with
					// NumberFormatException.
					int x = Integer.parseInt(getSubWithPrefix(s,"x="));
					int y = Integer.parseInt(getSubWithPrefix(s,"y="));
					int w = Integer.parseInt(getSubWithPrefix(s,"w="));
					int h = Integer.parseInt(getSubWithPrefix(s,"h="));
					addRectangle(x,y,w,h);
					break;
				case 2://label
					String msg = getSubWithPrefix(s,"msg=");
					x = Integer.parseInt(getSubWithPrefix(s,"x="));
					y = Integer.parseInt(getSubWithPrefix(s,"y="));
					labels.add(new WorldLabel(x,y,msg));
					break;
				case 3://Door
					System.out.println("Door");
					// Values end at the first space, so a destination or label read here can't
					// contain one.
					doors.add(new Door(getSubWithPrefix(s,"destination="),getSubWithPrefix(s,"label="),Integer.parseInt(getSubWithPrefix(s,"x=")),Integer.parseInt(getSubWithPrefix(s,"y="))));
					break;
				case 4://Enemy
					enemies.add(new enemy(Integer.parseInt(getSubWithPrefix(s,"x=")),Integer.parseInt(getSubWithPrefix(s,"y=")),getSubWithPrefix(s,"type=")));
					break;
			}
		}
		repaint();
	}
	/**
	 * Returns the text after the first occurrence of prefix, up to the next space or '>'. For '1
	 * x=12 y=3 w=5 h=6>' and prefix 'y=' it returns '3'. It returns null when the prefix is absent
	 * or no terminator follows the value.
	 */
	private String getSubWithPrefix(String s,String prefix)
	{
		String output = null;
		int i,t;
		i = s.indexOf(prefix);
		if(i==-1)
			return null;
		i+=prefix.length();
		// Scanning starts one past the value's start, so the first value character is never taken
		// as a terminator.
		t=i+1;
		boolean foundSpace = false;
		while(t<s.length()&&!foundSpace)
		{
			if(s.charAt(t)==' '||s.charAt(t)=='>')
				foundSpace = true;
			else
				t++;
		}
		if(foundSpace)
		{
			output = s.substring(i,t);
		}
		return output;
	}
	private String sanitize(String s)
	{
		//takes a tag such as <rect x=12> and converts it to a tag like '1 x=12>' that
		// is easier to parse
		s = s.replace("<background ","0 ");
		s = s.replace("<rect ","1 ");
		s = s.replace("<label ","2 ");
		s = s.replace("<door ","3 ");
		s = s.replace("<enemy ","4 ");
		return s;
	}
	public void insertBackground(File file)
	{
		try
		{
			// The image is checked before it replaces the old one, so a file that is not an image
			// changes nothing.
			BufferedImage image = ImageIO.read(file);
			// size ends one above the larger image side, capped at 3048: an 800 by 600 image stops
			// the loop at 801, giving a square view that holds the whole image while wx and wy are
			// zero.
			int size = 3048;
			while(size-1>image.getWidth()&&size-1>image.getHeight())
				size--;
			background = image;
			backgroundfile = file.getName();
			wsx = size;
			wsy = size;
			repaint();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	/**
	 * Skips the default clear before painting, since paint covers the drawn area itself.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
	public void paint(Graphics g)
	{
		// The whole buffer is cleared to white on each paint, then the layers follow in a fixed
		// order, background, rectangles, labels, doors, enemies, each drawn over the earlier ones.
		offScreen.setColor(Color.white);
		offScreen.fillRect(0,0,2048,2048);
		if(background!=null)
		{
			offScreen.drawImage(background,0,0,this);
		}
		ListIterator<drawrect> rectit = rects.listIterator();
		while(rectit.hasNext())
		{
			drawrect d = rectit.next();
			// Red at 0.8 alpha lets the background show faintly through the rectangles.
			offScreen.setColor(new Color(1.0f,0.0f,0.0f,0.8f));
			offScreen.fillRect(d.x,d.y,d.w,d.h);
		}
		ListIterator<WorldLabel> labelIt = labels.listIterator();
		while(labelIt.hasNext())
		{
			WorldLabel w = labelIt.next();
			offScreen.setColor(Color.black);
			offScreen.drawString(w.lab,w.pos.x,w.pos.y);
		}
		ListIterator<Door> doorIt = doors.listIterator();
		Door dor = null;
		while(doorIt.hasNext())
		{
			dor = doorIt.next();

				offScreen.setColor(Color.black);
				// Each door is drawn as a fixed 100 by 100 black square at its stored corner.
				offScreen.fillRect(dor.x,dor.y,100,100);
		}
		ListIterator<enemy> enemyIt = enemies.listIterator();
		enemy en = null;
		while(enemyIt.hasNext())
		{
			en = enemyIt.next();
			offScreen.setColor(Color.green);
			offScreen.drawString(en.type,en.x,en.y);
		}
		// With the default corners (0, 0) and (640, 480) this copy is one to one; a larger wsx or
		// wsy shrinks the shown region.
		g.drawImage(buffImg,0,0,640,480,wx,wy,wsx,wsy,this);
	}
	/**
	 * Writes the background name first, then one line per rectangle as 'x,y,w,h', then an
	 * 'Enemies' line and one line per enemy as 'type, x, y'. Each line break is written before its
	 * entry, so the file ends without one.
	 */
	public void save(Writer output ) throws IOException
	{
		if(backgroundfile!=null)
			output.write(backgroundfile);
		ListIterator<drawrect> rectit = rects.listIterator();
		while(rectit.hasNext())
		{
			drawrect d = rectit.next();
			output.write(System.getProperty("line.separator"));
			output.write(d.x+","+d.y+","+d.w+","+d.h);
		}
		output.write(System.getProperty("line.separator"));
		output.write("Enemies");
		ListIterator<enemy> enemyit = enemies.listIterator();
		while(enemyit.hasNext())
		{
			enemy e = enemyit.next();
			output.write(System.getProperty("line.separator"));
			output.write(e.type+", "+e.x+", "+e.y);
		}
	}
	/**
	 * Sorts the corners so that (mx, my) is the top left, converts both with convertMouse's
	 * arithmetic, and stores their difference as the width and height. In the default view, a drag
	 * from (100, 50) to (300, 200) gives x 100, y 50, w 200, h 150.
	 */
	public void addRect(int mx, int my, int nx, int ny)
	{
		if(mx>nx)
		{
			int f = nx;
			nx = mx;
			mx = f;
		}
		if(my>ny)
		{
			int f = ny;
			ny = my;
			my = f;
		}
		int dx;
		int dy;
		dx = 64000/mx;
		dy = 48000/my;
		int wdx = wsx*100;
		int wdy = wsy*100;
		int x = wx+(wdx/dx);
		int y = wy+(wdy/dy);
		dx = 64000/nx;
		dy = 48000/ny;
		int w = wx+(wdx/dx);
		int h = wy+wdy/dy;
		w-=x;
		h-=y;
		System.out.println(x+" "+y+" "+w+" "+h);
		addRectangle(x,y,w,h);
	}
	/**
	 * Float version of addRect's mapping that truncates only when the values are stored.
	 */
	public void addRectFloat(int mx, int my, int nx, int ny)
	{
		System.out.println("blood");
		if(mx>nx)
		{
			int f = nx;
			nx = mx;
			mx = f;
		}
		if(my>ny)
		{
			int f = ny;
			ny = my;
			my = f;
		}
		float bx = 640.0f/mx;
		float by = 480.0f/my;
		float x = wx+wsx/bx;
		float y = wy+wsy/by;
		bx = 640.0f/nx;
		by = 480.0f/ny;
		float cx = wx+wsx/bx;
		float cy = wy+wsx/by;
		float w = cx-x;
		float h = cy-y;
		System.out.println(cx+" "+cy);
		System.out.println(x+" "+y+" "+w+" "+h);
		addRectangle((int)x,(int)y,(int)w,(int)h);
	}
	/**
	 * Maps a canvas point to buffer coordinates as roughly wx + mx * wsx / 640 and wy + my * wsy /
	 * 480, using two truncating integer divisions. With wsx 801 after an 800-wide background, mx
	 * 320 gives dx 200 and x = 80100 / 200 = 400.
	 */
	private Point convertMouse(int mx, int my)
	{
		int dx;
		int dy;
		dx = 64000/mx;
		dy = 48000/my;
		int wdx = wsx*100;
		int wdy = wsy*100;
		int x = wx+(wdx/dx);
		int y = wy+(wdy/dy);
		return(new Point(x,y));
	}
	/**
	 * Every rectangle, whether from a drag or from a file line, is stored here and triggers a
	 * repaint.
	 */
	private void addRectangle(int x, int y, int w, int h)
	{
		rects.add(new drawrect(x,y,w,h));
		repaint();
	}
	public void addLabel(int px, int py,String text)
	{
		// A cancelled text dialog gives null, and nothing is added.
		if(text==null)
			return;
		Point p = convertMouse(px,py);
		labels.add(new WorldLabel(p.x,p.y,text));
		repaint();
	}
	public void addDoor(int px, int py,String level,String exit)
	{
		// The press point becomes the door's top-left corner in buffer coordinates.
		Point p = convertMouse(px,py);
		doors.add(new Door(level,exit,p.x,p.y));
		repaint();
	}
	public void addEnemy(int px, int py,String type)
	{
		if(type==null)
			return;
		Point p = convertMouse(px,py);
		System.out.println("addenemy");
		enemies.add(new enemy(p.x,p.y,type));
		repaint();
	}
}
