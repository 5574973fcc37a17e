/*
 * Asks the user to confirm removing mappings that affect replications and live volumes, and on
 * confirmation deletes the given mapping profiles. replicationLvDialog builds the dialog with a
 * caller-supplied title and message and returns true only on OKAY. ReplLVPanel shows the message
 * as a headline, plus one table for each non-empty list, replications first. Its runApiMethod
 * starts the delete for each profile.
 */
package com.rallarel.client.storagecenter.dialogs.mapping;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

public class ScReplicationScLiveVolumeDialog extends CmlDialog
{
	private static final long serialVersionUID = 8896570933922624531L;
	
	public static boolean replicationLvDialog(String title, String message, ArrayList<ScReplicationUi> repList, ArrayList<ScLiveVolumeUi> lvList, Collection<ScMappingProfileUi> profiles)
	{
		ScReplicationScLiveVolumeDialog dialog = new ScReplicationScLiveVolumeDialog(title, message, repList, lvList, profiles);
		
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	private ScReplicationScLiveVolumeDialog(String title, String message, ArrayList<ScReplicationUi> repList, ArrayList<ScLiveVolumeUi> lvList, Collection<ScMappingProfileUi> profiles)
	{
		// This dialog is 630x425 and has no help identifier.
		super(CmlDialogOption.OKAY_CANCEL, title, CmlUiUtil.getDimension(630, 425), null);
		
		this.setDialogPanel(new ReplLVPanel(message, repList, lvList, profiles));
	}
	
	private class ReplLVPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -2060297271569016752L;
		
		/**
		 * Only the profiles are kept; the replication and live volume lists are used just to fill
		 * the tables.
		 */
		private final Collection<ScMappingProfileUi> profiles;
		
		private ReplLVPanel(String message, ArrayList<ScReplicationUi> repList, ArrayList<ScLiveVolumeUi> lvList, Collection<ScMappingProfileUi> profiles)
		{
			super("ReplicationLVRunDeleteMethod", null);
			
			this.profiles = profiles;
			
			addComponent(CmlLabel.createHeadline(message));
			
			CmlTablePanel<ScReplication, ScReplicationUi> table;
			// A null or empty list adds no table, so a dialog given only replications shows a
			// single table.
			if (repList != null && repList.size() > 0)
			{
				table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(590, 150), true, false, false, false, ScReplicationUi.getEditColumns());
				table.updateTable(repList);
				addComponent(table);
			}

			CmlTablePanel<ScLiveVolume, ScLiveVolumeUi> table2;
			if (lvList != null && lvList.size() > 0)
			{
				table2 = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(590, 150), true, false, false, false, ScLiveVolumeUi.getLvTabColumns());
				table2.updateTable(lvList);
				addComponent(table2);
			}
		}

		/**
		 * Deletes every profile passed in, one at a time; an exception from one delete stops the
		 * loop, and later profiles are not started.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			for (ScMappingProfileUi profile : profiles)
			{
				handleAsyncTask(ConnectionManager.getService(), profile.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
			}
			
			return CmlDialogAnswer.okay();
		}
	}
}
