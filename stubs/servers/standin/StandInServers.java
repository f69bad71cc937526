/*
 * Stand-in servers for tests and examples: every server the SDK talks to, in this process, on
 * 127.0.0.1 with ports the system picks. main() starts them and prints their addresses.
 */
package standin;

public class StandInServers {
	private static StandInServers running;

	// SILOS
	public SilosServer silos;
	// launching, Nomad
	public LaunchingServer launching;
	public NomadServer nomad;
	// CGP, shop
	public CgpServer cgp;
	public ShopServer shop;
	// photo, Me2Day, Twitter
	public PhotoServer photo;
	public Me2DayServer me2day;
	public TwitterServer twitter;

	/** Starts the servers once per process and returns them. */
	public static synchronized StandInServers start() throws Exception {
		if (running == null) {
			StandInServers s = new StandInServers();
			s.silos = SilosServer.start();
			s.launching = new LaunchingServer();
			s.nomad = new NomadServer();
			s.launching.serverInfos.put("NOMAD", s.nomad.address);
			s.cgp = new CgpServer();
			s.shop = new ShopServer();
			s.photo = new PhotoServer();
			s.me2day = new Me2DayServer();
			s.twitter = new TwitterServer();

			// The launching answer gives the live addresses: "serverInfos" {name: "host:port" or base URL}.
			s.launching.serverInfos.put("SILOS", s.silos.address());
			s.launching.serverInfos.put("SILOS_WEB", s.silos.webUrl());
			s.nomad.state.memberOfTicket = s.silos::memberOfTicket;
			s.silos.ageOf = sno -> Math.max(0, NomadBaseHandlers.profile(sno).age);

			s.launching.answers.put("getCGPUrl.json", java.util.Map.of("serverUrl", s.cgp.url(),
					"promotionPageUrl", s.cgp.url() + "/promo.html", "completePageUrl", s.cgp.url() + "/complete.html"));
			s.launching.answers.put("getBillingInfos.json", java.util.Map.of("shopServerUrl", s.shop.url(),
					"billingServerUrl", s.shop.url(), "storeGatewayUrl", s.shop.url()));

			s.launching.infos.put("photoServerUrl", s.photo.baseUrl());
			s.launching.infos.put("me2dayServerUrl", s.me2day.baseUrl());

			running = s;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		StandInServers s = start();
		System.out.println("SILOS " + s.silos.address() + " web " + s.silos.webUrl());
		System.out.println("launching: " + s.launching.baseUrl);
		System.out.println("Nomad: " + s.nomad.address);
		System.out.println("CGP " + s.cgp.url() + "\nshop and billing " + s.shop.url());
		System.out.println("photo    " + s.photo.baseUrl());
		System.out.println("Me2Day   " + s.me2day.baseUrl());
		System.out.println("Twitter  " + s.twitter.baseUrl());
		Thread.currentThread().join();
	}
}
