// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.network;

// The link between a server player and its client. Only the host's own player has a client copy in this process;
// what is sent to the others is encoded and decoded, then dropped, as if it went to a remote machine.
public class Connection {
	private final boolean localClient;

	public Connection(boolean localClient) {
		this.localClient = localClient;
	}

	public boolean hasLocalClient() {
		return localClient;
	}
}
