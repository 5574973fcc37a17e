/*
 * Shows a dialog that collects a host or IP address and a port for reconnecting a cache cluster;
 * reconnect returns whether the user confirmed. The panel is bound to a reconnect method created
 * with an empty host, and its form, built in the constructor, binds host and port fields prefilled
 * with an empty string and 6774. On confirm, runApiMethod starts the reconnect asynchronously and
 * then reloads the cache cluster list through FluidCacheManager.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidCacheClusterReconnectDialog extends CmlDialog
{
	private static final long serialVersionUID = -7453227634526187196L;
	private final FluidCacheClusterUi cacheCluster;

	public static boolean reconnect(FluidCacheClusterUi pool)
	{
		FluidCacheClusterReconnectDialog dialog = new FluidCacheClusterReconnectDialog(pool);
		// Returns true only when showDialog reports OKAY.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidCacheClusterReconnectDialog(FluidCacheClusterUi pool)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
			  ClientCatalog.getMessage("CACHE_ReconnectToCluster") + " [" + pool.getApiObject().getName() + "]",
			  CmlUiUtil.getDimension(620, 300), WebHelpUtil.DIALOG_FLUIDCACHE_RECONNECT);

		cacheCluster = pool;
		// The reconnect method starts with an empty host string; the bound host field below
		// supplies the value the user types.
		setDialogPanel(new PreferencesPanel(cacheCluster.getApiObject().getReconnectMethod(ConnectionManager.getService(), "")));
	}

	private class PreferencesPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 7552377987912120061L;
		private final FluidCacheCluster.FluidCacheClusterReconnectMethod method;

		public PreferencesPanel(FluidCacheCluster.FluidCacheClusterReconnectMethod method)
		{
			super(method, ClientCatalog.getMessage("SC_GENERAL"), null);

			this.method = method;

			addSection(ClientCatalog.getMessage("CACHE_ReconnectToCluster"));

			addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_ReconnectMessage")));

			addSubSection(ClientCatalog.getMessage("CACHE_AnyServer"));

			// Binds the host and port fields to the method's parameters; the port is prefilled
			// with 6774 and the host is left empty.
			addBound(FluidCacheCluster.FluidCacheClusterReconnectMethod.gHostOrIpAddress, "");
			addBound(FluidCacheCluster.FluidCacheClusterReconnectMethod.gPort, 6774L);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The form is already built in the constructor, so setup has no work to do.
			return CmlDialogAnswer.okay();

		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// Runs after handleAsyncTask, so the reloaded cluster list is requested only once the
			// reconnect task has been handed off.
			FluidCacheManager.get().loadFluidCacheClusters(true);

			return CmlDialogAnswer.okay();
		}
	}
}
