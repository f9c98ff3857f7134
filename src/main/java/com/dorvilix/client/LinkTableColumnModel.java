package com.dorvilix.client;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/* This is the column model for the jtable
*/
public class LinkTableColumnModel extends DefaultTableColumnModel
{
	// name of the columns
	final String[] COLUMN_NAME = { "ID","Filename","Filesize","State","Error","Progress" };

	// column width
	final int[] COLUMN_WIDTH = { 30,300,60,60,100};

	public LinkTableColumnModel()
	{
		initColumnModel();
	}
	
	void initColumnModel()
	{
		// align for all columns except last -> string renderer
		DefaultTableCellRenderer string_renderer = new DefaultTableCellRenderer();
		string_renderer.setHorizontalAlignment( SwingConstants.CENTER );
		// COLUMN_WIDTH needs one entry for every column except the last. The loop runs
		// COLUMN_NAME.length-1 times.
		for( int column_number=0; column_number < COLUMN_NAME.length-1; column_number++ ) 
		{
			// The model index equals the position, so these columns map to model columns in the
			// same order.
			TableColumn column = new TableColumn( column_number );
			column.setCellRenderer(string_renderer );
			column.setWidth( COLUMN_WIDTH[column_number] );
			column.setPreferredWidth( COLUMN_WIDTH[column_number] );
			column.setHeaderValue(COLUMN_NAME[column_number] );
			addColumn( column); 
		}
		
		// last column -> progress bar renderer 
		ProgressBarRenderer pbr = new ProgressBarRenderer(0,100);
    	pbr.setStringPainted(true);
		// The last column gets a progress bar renderer built with 0 and 100, and no fixed width.
		TableColumn column = new TableColumn( COLUMN_NAME.length-1 );
		column.setCellRenderer( pbr );
		column.setHeaderValue(COLUMN_NAME[COLUMN_NAME.length-1]);
		addColumn( column);  
	}
}
