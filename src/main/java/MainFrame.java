/*
 * Runs the level editor window: a row of buttons above a World canvas that holds and draws the
 * level. The buttons either switch the placement mode or open file dialogs for loading, saving and
 * picking a background image. A mouse press on the canvas records a start point, and the release
 * then adds an object for the current mode, asking for any text through input dialogs. Loading
 * feeds each line of the chosen file to World in turn, and saving hands World a writer for the
 * chosen file.
 */
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

//Main class of levelcreator
public class MainFrame extends Frame implements ActionListener, MouseListener,MouseMotionListener,ComponentListener, KeyListener
{
	/**
	 * Canvas that owns every placed object; all edits and all file data go through it.
	 */
	public World world;
	Button save;
	Button rectangle;
	Button load;
	Button background;
	Button label;
	Button door;
	Button delete;
	Button enemy;
	/**
	 * Current placement mode, read on each mouse release; it starts as SELECT, which, like MOVE,
	 * adds nothing.
	 */
	public modes mode;
	/**
	 * Canvas coordinates of the last mouse press, used on release as the anchor point or as the
	 * first corner.
	 */
	int px;
	int py;
	public enum modes
	{
		SELECT,MOVE,REC,LABEL,DOOR,ENEMY;
	}
	public static void main(String[] args)
	{
		MainFrame frame = new MainFrame();
		frame.setVisible(true);
		frame.setSize(1024,768);
	}
	public MainFrame()
	{
		world = new World(this);
		// init creates World's lists and its drawing buffer, so it has to run before any paint or
		// mouse event reaches the canvas.
		world.init();
		// The frame's default BorderLayout puts the canvas in the center, and setupButtons places
		// the buttons to the North.
		add(world);
		setupButtons();
		// Only the canvas reports mouse presses, so px and py are in canvas coordinates.
		world.addMouseListener(this);
	}
	private void setupButtons()
	{
		// A 4 by 2 grid has room for the seven buttons, leaving one cell empty.
		final int rows = 4;
		final int columns = 2;
		Panel buttonPanel = new Panel();
		GridLayout grid = new GridLayout(rows,columns);
		buttonPanel.setLayout(grid);
		save = new Button("Save");
		buttonPanel.add(save);
		add("North", buttonPanel);
		save.addActionListener(this);
		rectangle = new Button("Rectangle");
		buttonPanel.add( rectangle);
		rectangle.addActionListener(this);
		load = new Button("Load");
		buttonPanel.add(load);
		load.addActionListener(this);
		background = new Button("Background");
		buttonPanel.add(background);
		background.addActionListener(this);
		label = new Button("Label");
		buttonPanel.add(label);
 		label.addActionListener(this);
		mode = modes.SELECT;
		door = new Button("Door");
		buttonPanel.add(door);
		door.addActionListener(this);
		enemy = new Button("Enemy");
		buttonPanel.add(enemy);
		enemy.addActionListener(this);

	}
	public void load(String fp ) throws IOException
	{

			File newFile = null;
			BufferedReader data;
			// The dialog opens in the working directory; a cancelled dialog leaves newFile null,
			// and nothing is read.
			JFileChooser fc = new JFileChooser(new File("."));
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
    			newFile = fc.getSelectedFile();
			}
			if(newFile!=null)
			{
				data= new BufferedReader(new FileReader(newFile));
				String s;

				try
				{
					// Each line goes to World separately, in file order; the finally block closes
					// the reader even when parsing throws, such as a NumberFormatException from a
					// bad number.
					for(s=data.readLine();s!=null;s=data.readLine())
						world.load(s);
				}
				finally
				{
					data.close();
				}
			}
	}
	/**
     * Save the file to the location on the hard drive
     */
	public void save(String fp) throws IOException
	{
		File write =null;
		Writer output = null;
		JFileChooser fc = new JFileChooser(new File("."));

        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
                write = fc.getSelectedFile();
        }
		if(write!=null)
		{
			// The finally block closes the writer, which flushes the buffered text even if World's
			// write throws.
			output = new BufferedWriter(new FileWriter(write));
			assert(output!=null);
			try
			{
				world.save(output);
			}
			finally
			{
				output.close();
			}
		}
	}
	public void mouseClicked(MouseEvent event)
	{

	}
	public void mouseEntered(MouseEvent event){}
	public void mouseExited(MouseEvent event){}
	public void mousePressed(MouseEvent event)
	{
		px = event.getX();
		py = event.getY();
	}
	public void mouseReleased(MouseEvent event)
	{
		// Rectangles use both the press point and the release point; labels, doors and enemies use
		// only the press point.
		switch(mode)
		{
			case REC:
				world.addRect(px,py,event.getX(),event.getY());
				break;
			case LABEL:
				// The -1 is the text prefilled in the dialog. Cancelling passes null as the text,
				// and World adds nothing.
				world.addLabel(px,py,JOptionPane.showInputDialog(this,"Label Text",-1));
				break;
			case DOOR:
				// The destination dialog appears first, then the exit label dialog; the two
				// answers become the door's destination and its label.
				world.addDoor(px,py,JOptionPane.showInputDialog(this,"Resulting Level",-1),JOptionPane.showInputDialog(this,"Exit Label",-1));
				break;
			case ENEMY:
				world.addEnemy(px,py,JOptionPane.showInputDialog(this,"Enemy Type",-1));
		}
	}
	public void actionPerformed(ActionEvent event)
	{

		// Each check compares the event source with a stored button, so at most one branch matches
		// a click.
		if(event.getSource()==background)
		{
			JFileChooser fc = new JFileChooser(new File("."));
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
   					// World reads the image and resizes its view region to fit it.
   					world.insertBackground(fc.getSelectedFile());
			}

		}
		if(event.getSource() == save)
		{
			// The message prints before the dialog opens, so it appears even when the save is
			// cancelled.
			System.out.println("Saved");
			try
			{
				save("Hello.txt");
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
        }
		// Mode buttons change nothing on screen; they only decide what the next mouse release
		// does.
		if(event.getSource() == rectangle)
			mode = modes.REC;
		if(event.getSource() == label)
			mode = modes.LABEL;
		if(event.getSource() == load)
		{
			try
			{
				load("Hello.txt");
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
        }
		if(event.getSource() == enemy)
			mode = modes.ENEMY;
		if(event.getSource() == door)
			mode = modes.DOOR;
	}
	public void mouseDragged(MouseEvent event){}
	public void mouseMoved(MouseEvent event){}
	public void keyPressed(KeyEvent event){}
	public void keyReleased(KeyEvent event){}
	public void keyTyped(KeyEvent event){}
	public void componentResized(ComponentEvent event) {}
        public void componentMoved(ComponentEvent event) {}
        public void componentShown(ComponentEvent event) {}
        public void componentHidden(ComponentEvent event) {}
}
