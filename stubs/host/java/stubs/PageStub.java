/*
 * Serves one fixed HTML page, whatever the form holds.
 */
package stubs;

/**
 * Stand-in for the web site www.sina.com.cn that HttpDemoActivity fetches (see StubServer): its
 * front page "/" answers a small HTML page.
 */
class PageStub {
	static void register(StubServer server) {
		server.route("http://www.sina.com.cn/", form -> "<html><head><title>www.sina.com.cn</title></head>"
				+ "<body><p>stand-in front page</p></body></html>");
	}
}
