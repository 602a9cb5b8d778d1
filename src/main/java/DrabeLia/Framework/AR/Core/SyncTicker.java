/*
 * A Runnable whose only action is to repost the service's runnable, itself, every SCANTickCount
 * ms, posting again if the first post throws.
 */
package DrabeLia.Framework.AR.Core;

final class SyncTicker implements Runnable
{
	private DataSyncService service;
	
	SyncTicker(DataSyncService service)
	{
		this.service = service;
	}
	
	@Override
	public final void run()
	{
		 try
		 { 
			 service.handler.postDelayed(service.runnable,DataSyncService.SCANTickCount);
		}
		catch (Exception ex)
		{
			service.handler.postDelayed(service.runnable,DataSyncService.SCANTickCount);
		}
	} 
}
