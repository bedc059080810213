/*
 * Exercises the World owned by a fresh MainFrame in each test. The tests add labels, doors,
 * enemies, rectangles and backgrounds, parse tag strings through load, and write through save.
 * Most results are checked by painting into a 640x480 image and sampling pixels. Others read the
 * world's lists and fields directly. setUp creates the frame and tearDown disposes it around every
 * test. image() always writes the same bg.png in the temporary folder, so a later call overwrites
 * the earlier file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//Tests of the jobs behind MainFrame's modal dialogs, through World as MainFrame calls it
public class WorldTest
{
	/**
	 * Expected save output is joined with the platform line separator so comparisons match on any
	 * OS.
	 */
	private static final String NL = System.getProperty("line.separator");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainFrame frame;
	private World world;

	@Before
	public void setUp()
	{
		frame = new MainFrame();
		world = frame.world;
	}

	@After
	public void tearDown()
	{
		frame.dispose();
	}

	@Test
	public void labelIsDrawnInBlackAtTheMappedPoint()
	{
		world.addLabel(100, 100, "Hello");
		// Text sits above its point, so the search box runs from x 100 to 139 and from y 85 to 99.
		assertTrue(anyPixel(paint(), 100, 85, 40, 15, Color.black));
	}

	@Test
	public void doorIsABlackSquareAtTheMappedPoint()
	{
		world.addDoor(100, 100, "level2", "start");
		BufferedImage img = paint();
		// The door is a 100x100 square, so pixels 100 through 199 are black and (200,200) is
		// already outside it.
		assertEquals(Color.black.getRGB(), img.getRGB(100, 100));
		assertEquals(Color.black.getRGB(), img.getRGB(199, 199));
		assertEquals(Color.white.getRGB(), img.getRGB(200, 200));
	}

	@Test
	public void enemyTypeIsDrawnInGreenAtTheMappedPoint()
	{
		world.addEnemy(100, 100, "orc");
		assertTrue(anyPixel(paint(), 100, 85, 30, 15, Color.green));
	}

	@Test
	public void backgroundLiesUnderEverythingAndWidensTheView() throws Exception
	{
		world.insertBackground(image(800, 600));
		// An 800x600 background is expected to set both wsx and wsy to 801.
		assertEquals(801, world.wsx);
		assertEquals(801, world.wsy);
		world.addRect(200, 200, 400, 400);
		BufferedImage img = paint();
		// Blue at points outside the rectangle shows the background filled there; the reddish
		// pixel at (300,300) shows the rectangle is painted over it.
		assertEquals(Color.blue.getRGB(), img.getRGB(600, 10));
		assertEquals(Color.blue.getRGB(), img.getRGB(10, 340));
		Color rect = new Color(img.getRGB(300, 300));
		// The rectangle colour is checked only loosely, with red above 150 and blue below 100.
		assertTrue(rect.getRed() > 150 && rect.getBlue() < 100);
	}

	@Test
	public void loadPlacesEveryTag() throws Exception
	{
		world.load("<rect x=12 y=3 w=5 h=6>");
		world.load("<label msg=Hi x=300 y=300>");
		world.load("<door destination=level2 label=start x=400 y=100>");
		world.load("<enemy x=40 y=400 type=orc>");
		drawrect d = world.rects.getFirst();
		assertEquals("12,3,5,6", d.x+","+d.y+","+d.w+","+d.h);
		WorldLabel l = world.labels.getFirst();
		assertEquals("Hi 300 300", l.lab+" "+l.pos.x+" "+l.pos.y);
		BufferedImage img = paint();
		// (450,150) lies inside the 100x100 door placed at (400,100).
		assertEquals(Color.black.getRGB(), img.getRGB(450, 150));
		assertTrue(anyPixel(img, 40, 385, 30, 15, Color.green));
		File bg = image(800, 600);
		world.load("<background file="+bg.getPath()+">");
		// Only the file name is kept, not the full temporary path.
		assertEquals(bg.getName(), world.backgroundfile);
		assertEquals(801, world.wsx);
	}

	@Test
	public void saveWritesRectanglesAndEnemiesWithOrWithoutBackground() throws Exception
	{
		world.load("<rect x=12 y=3 w=5 h=6>");
		world.load("<enemy x=40 y=50 type=orc>");
		// Output is the background name (empty here), then one x,y,w,h line per rectangle, an
		// Enemies header, and then "type, x, y" per enemy.
		String rest = NL+"12,3,5,6"+NL+"Enemies"+NL+"orc, 40, 50";
		assertEquals(rest, save());
		world.insertBackground(image(10, 10));
		assertEquals("bg.png"+rest, save());
	}

	@Test
	public void badInputLeavesTheWorldAsItWas() throws Exception
	{
		world.load("<rect x=12 y=3 w=5 h=6>");
		// A rect tag with no attributes is expected to add nothing; a tag whose first word is not
		// a number throws NumberFormatException.
		world.load("<rect>");
		try
		{
			world.load("<bogus x=1>");
			fail("a first word that is not a number is rejected");
		}
		catch(NumberFormatException e)
		{
		}
		assertEquals(1, world.rects.size());
		// A null text must not add a label; only the label list is asserted afterwards.
		world.addLabel(100, 100, null);
		world.addEnemy(100, 100, null);
		assertEquals(0, world.labels.size());

		world.insertBackground(image(800, 600));
		File notAnImage = folder.newFile("notes.png");
		FileWriter w = new FileWriter(notAnImage);
		w.write("not an image");
		w.close();
		// A file that is not an image must leave the earlier background, its size and its name in
		// place.
		world.insertBackground(notAnImage);
		assertEquals(801, world.wsx);
		assertEquals("bg.png", world.backgroundfile);
		assertEquals(Color.blue.getRGB(), paint().getRGB(10, 340));
	}

	private File image(int w, int h) throws Exception
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.blue);
		g.fillRect(0, 0, w, h);
		File f = new File(folder.getRoot(), "bg.png");
		ImageIO.write(img, "png", f);
		return f;
	}

	private BufferedImage paint()
	{
		// An off-screen 640x480 image lets tests read pixels with getRGB; anything drawn beyond it
		// cannot be checked.
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		world.paint(img.getGraphics());
		return img;
	}

	private String save() throws Exception
	{
		StringWriter out = new StringWriter();
		world.save(out);
		return out.toString();
	}

	/**
	 * Scans the w by h box starting at (x,y), with exclusive ends, and returns true at the first
	 * exact RGB match.
	 */
	private static boolean anyPixel(BufferedImage img, int x, int y, int w, int h, Color c)
	{
		for(int i = x; i < x+w; i++)
			for(int j = y; j < y+h; j++)
				if(img.getRGB(i, j) == c.getRGB())
					return true;
		return false;
	}
}
