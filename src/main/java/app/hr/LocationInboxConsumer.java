/*
 * Location callback that tags each fix with the provider it came from and hands the pair to a
 * channel for a reader elsewhere.
 */
package app.hr;

import android.location.Location;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.SendChannel;

import java.util.function.Consumer;

public final class LocationInboxConsumer implements Consumer {

	public final Channel inbox;
	public final String provider;

	public LocationInboxConsumer(Channel channel, String provider)
	{
		this.inbox = channel;
		this.provider = provider;
	}

	public final void accept (Object obj)
	{
		// A non-Location argument throws ClassCastException here.
		Location loc = (Location) obj;
		SendChannel sink = inbox;
		Intrinsics.checkNotNullParameter(sink, "$inbox");
		String provider = this.provider;
		Intrinsics.checkNotNullParameter(provider, "$provider");
		// offer never suspends; a pair the channel cannot take at once is not queued, and the
		// result is ignored.
		sink.offer(new Pair (provider, loc));
	}
}
