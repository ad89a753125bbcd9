package app.hr;

import android.location.Location;
import channels.LocationChannel;
import channels.LocationQueue;
import channels.LocationSink;
import core.LocationUpdate;
import runtime.Checks;

import java.util.function.Consumer;

public final class LocationInboxConsumer implements Consumer {

	public final LocationChannel inbox;
	public final String f_provider;

	public LocationInboxConsumer(LocationQueue channel, String provider)
	{
		this.inbox = channel;
		this.f_provider = provider;
	}

	/**
	 * Tags each location with the provider it came from before placing it in the shared inbox.
	 */
	public final void accept (Object obj)
	{
		Location loc = (Location) obj;
		LocationSink sink = inbox;
		Checks.notNullParameter(sink, "$inbox");
		String str = f_provider;
		Checks.notNullParameter(str, "$provider");
		// Uses offer because accept is a plain callback and cannot suspend.
		sink.offer(new LocationUpdate (str, loc));
	}
}
