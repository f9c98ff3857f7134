package com.dorvilix.client;

import com.dorvilix.Link;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.table.AbstractTableModel;

/**
*
*
* this is the model of the JTable
*
*
* it also shows how to "simplify" a float to a 
* string or another precision for the float.
*/
public class LinkTableModel extends AbstractTableModel implements Observer
{
	static final public int PRECISION = 3;

    final String[] columnNames = {"ID","Filename","Filesize","State","Error","Progress"};

	final Class[] columnClasses = new Class[] {
        Integer.class, String.class, Integer.class, String.class, String.class, JProgressBar.class
    };

	final Vector data = new Vector();

	// just adding a link to the list, unless we already have that one
	public void addLink( Link newLink)
    {
		// Uses equals, so an equal link is neither added twice nor observed twice.
		if( data.contains(newLink) )
			return;

		data.addElement(newLink);
		newLink.addObserver(this);
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

	// surprise: clearing all :)
    public void clearAll()
	{
		data.clear();
		fireTableDataChanged();
	}

    // observer
    public void update(Observable o, Object arg)
    {
		// Only the notifying argument is looked up. A Link must pass itself as the argument, or no
		// row repaints.
		int index = data.indexOf(arg);
    	if(index != -1)
			fireTableRowsUpdated(index, index);
    }

	public int getColumnCount() { return columnNames.length; }
	public int getRowCount() { return data.size(); }
	public String getColumnName(int col) { return columnNames[col]; }
	public Class getColumnClass(int c) { return columnClasses[c]; }

	public Object getValueAt(int row, int col)
	{
		Link link = (Link)data.elementAt(row);
		switch(col)
		{
			case 0 : return new Integer(link.getID());
			case 1 : return link.getFileName();
			case 2 :
				{
					long size = link.getSize();
					// The thresholds are powers of 1024. 1536 bytes gives 1.5 and shows "1.5 kB".
					if( size < 1024 )
						return Real2String(size,PRECISION) + " b";
					if( size < 1024*1024 )
						return Real2String(size/1024.0f,PRECISION) + " kB";
					if( size < 1024*1024*1024 )
						return Real2String(size/1048576.0f,PRECISION) + " MB";

					return Real2String(size/1073741824.0f,PRECISION) + " GB";
				}
			case 3 : return link.getState();
			case 4 : return link.getError();
			case 5 : return new Float(link.getProgress());
		}
		return null;
	}

	// map a real number to a string and down its precision
	protected String Real2String( float value, int precision)
	{
		// 1234567 bytes / 1048576 gives "1.1773748". With a precision of 3 this is cut to "1.177".
		// Shorter strings such as "1.5" stay as they are.
		String result = String.valueOf(value);

		// find last '.' and take it from that position
		int comma_index = result.lastIndexOf('.');
		if( result.length() >= comma_index+precision+1 && comma_index >= 0 )
			result = result.substring(0,comma_index+precision+1);

		return result;
	}

	public boolean isCellEditable(int row, int col) { return false; }
}
