/*
 * Drives a real MainFrame on screen. The tests launch it through main and check its size, toolbar
 * labels and canvas. They press the Rectangle button and drag on the world with synthetic mouse
 * events. They cancel the load and save file dialogs through a background watcher thread. Each
 * test disposes the frame it creates or finds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//Tests of the jobs that go through MainFrame itself; they need a display
public class MainFrameTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainShowsSevenToolButtonsAboveTheCanvas() throws Exception
	{
		MainFrame.main(new String[0]);
		// main does not hand back its frame, so the test searches all frames for a visible
		// MainFrame; if none is found, frame stays null and the test fails with a
		// NullPointerException.
		MainFrame frame = null;
		for(Frame f : Frame.getFrames())
			if(f instanceof MainFrame && f.isVisible())
				frame = (MainFrame)f;
		try
		{
			assertEquals(1024, frame.getWidth());
			assertEquals(768, frame.getHeight());
			List<String> labels = new ArrayList<String>();
			// The toolbar is whatever panel sits in the frame's BorderLayout North slot, and the
			// cast assumes every child of it is a Button.
			for(Component c : ((Panel)((java.awt.BorderLayout)frame.getLayout()).getLayoutComponent("North")).getComponents())
				labels.add(((Button)c).getLabel());
			assertEquals(Arrays.asList("Save","Rectangle","Load","Background","Label","Door","Enemy"), labels);
			assertTrue(frame.world.isShowing());
		}
		finally
		{
			frame.dispose();
		}
	}

	@Test
	public void rectangleButtonThenDragAddsMappedRectangleEitherWay()
	{
		MainFrame frame = new MainFrame();
		frame.rectangle.dispatchEvent(new ActionEvent(frame.rectangle, ActionEvent.ACTION_PERFORMED, "Rectangle"));
		assertEquals(MainFrame.modes.REC, frame.mode);
		drag(frame.world, 100, 100, 300, 200);
		// The second drag runs right to left and bottom to top, so both rectangles must come out
		// as x=100, y=100, w=300-100=200, h=200-100=100.
		drag(frame.world, 300, 200, 100, 100);
		assertEquals(2, frame.world.rects.size());
		for(drawrect d : frame.world.rects)
			assertEquals("100,100,200,100", d.x+","+d.y+","+d.w+","+d.h);
		frame.dispose();
	}

	@Test
	public void cancellingFileDialogsReadsAndWritesNothing() throws Exception
	{
		MainFrame frame = new MainFrame();
		File level = folder.newFile("level.txt");
		FileWriter w = new FileWriter(level);
		w.write("<rect x=1 y=2 w=3 h=4>");
		w.close();
		// The watcher is started before load, because load blocks until the chooser closes; a file
		// is selected before cancelling, so the empty list shows that the selection alone is not
		// read.
		cancelChooserAfterSelecting(level);
		frame.load("Hello.txt");
		assertTrue(frame.world.rects.isEmpty());

		File saved = new File(folder.getRoot(), "saved.txt");
		// saved.txt does not exist yet, so its absence afterwards shows that a cancelled save
		// created nothing.
		cancelChooserAfterSelecting(saved);
		frame.save("Hello.txt");
		assertFalse(saved.exists());
		frame.dispose();
	}

	private static void drag(World world, int px, int py, int rx, int ry)
	{
		world.dispatchEvent(new MouseEvent(world, MouseEvent.MOUSE_PRESSED, 0, 0, px, py, 1, false));
		world.dispatchEvent(new MouseEvent(world, MouseEvent.MOUSE_RELEASED, 0, 0, rx, ry, 1, false));
	}

	/**
	 * Waits for the next file dialog, selects the file in it, then presses its Cancel.
	 */
	private static void cancelChooserAfterSelecting(File file)
	{
		// Polls every 50 ms for a showing JDialog and assumes the first component of its content
		// pane is the JFileChooser.
		Thread t = new Thread(() ->
		{
			while(true)
			{
				for(Window win : Window.getWindows())
					if(win.isShowing() && win instanceof JDialog)
					{
						JFileChooser fc = (JFileChooser)((JDialog)win).getContentPane().getComponent(0);
						// The chooser is changed on the event dispatch thread, and setSelectedFile
						// must come before cancelSelection.
						SwingUtilities.invokeLater(() ->
						{
							fc.setSelectedFile(file);
							fc.cancelSelection();
						});
						return;
					}
				try
				{
					Thread.sleep(50);
				}
				catch(InterruptedException e)
				{
					return;
				}
			}
		});
		// As a daemon, a watcher that never finds a dialog cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}
}
