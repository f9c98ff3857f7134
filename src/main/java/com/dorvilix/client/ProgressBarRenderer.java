package com.dorvilix.client;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer of the link table's progress column: a progress bar showing the row's value.
 */
public class ProgressBarRenderer extends JProgressBar implements TableCellRenderer
{
	public ProgressBarRenderer( int min, int max )
	{
		super( min, max );
	}

	public Component getTableCellRendererComponent( JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column )
	{
		setValue( ((Number)value).intValue() );
		return this;
	}
}
