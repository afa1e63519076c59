/*
 * Starts the web application once from src/main/webapp and drives each step's actions through
 * ActionFilter, all requests of a test sharing one mock session. A context initializer swaps the
 * userDao bean for a recording subclass, so every test can learn which users a send looked up.
 * Tests request an action, then request the redirect target to read the flash notice, and poll the
 * session or the session's listener for progress while mails keep arriving after the response.
 * assertMailed waits for the looked-up users, then for GreenMail to hold one message per user, and
 * compares sorted recipients with sorted addresses.
 */
package beautiful06;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import beautiful06.dao.MockUserDao;
import beautiful06.entity.User;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.mail.internet.MimeMessage;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletRequestEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.seasar.cubby.action.ActionFilter;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Runs the steps through WEB-INF's configuration and the dispatch by URL, as web.xml joins them,
 * with GreenMail as the SMTP server on the configured port.
 */
public class ApplicationTest {

    private static MockServletContext servletContext;
    private static ActionFilter filter;

    /**
     * The rule runs an SMTP server for each test, so every test starts with no received messages.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh session with no
     * flash, event or listener left over.
     */
    private final MockHttpSession session = new MockHttpSession(servletContext);
    /**
     * The request and chain of the most recent perform call, read by noticeOn and by the pass-on
     * test.
     */
    private MockHttpServletRequest request;
    private MockFilterChain chain;

    @BeforeClass
    public static void startApplication() throws Exception {
        // A file system loader makes the WEB-INF configuration under src/main/webapp resolve to
        // real files.
        servletContext = new MockServletContext("src/main/webapp",
                new FileSystemResourceLoader());
        // ContextLoaderListener runs each class named here on the context before refreshing it,
        // which is how the recording DAO gets in.
        servletContext.addInitParameter("contextInitializerClasses",
                RecordingUserDao.class.getName());
        // The context must exist before the filter starts, since its init looks up the required
        // web application context and reads the @Url beans from it.
        new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
        filter = new ActionFilter();
        filter.init(new MockFilterConfig(servletContext));
    }

    @Before
    public void forgetUsers() {
        // Cleared so a test only sees its own lookup; assertMailed waits while this is null and
        // the pass-on test expects it to stay null.
        RecordingUserDao.users = null;
    }

    @Test(timeout = 60000)
    public void step1SendsEveryMailBeforeTheResponse() throws Exception {
        assertEquals("/step1/step1.jsp", perform("/step1/show").getForwardedUrl());
        MockHttpServletResponse response = perform("/step1/send");
        // Step 1 sends inside the request, so every mail is already received when the response
        // comes back.
        assertEquals(RecordingUserDao.users.size(), greenMail.getReceivedMessages().length);
        assertMailed();
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("hoge@mail.example", mail.getFrom()[0].toString());
        assertEquals("お知らせ", mail.getSubject());
        assertEquals("/step1/step1.jsp", response.getRedirectedUrl());
        assertEquals("送信しました。", noticeOn("/step1/step1.jsp"));
        // The filter moves the flash out of the session on the first request after the redirect,
        // so a second request finds none.
        assertNull("the notice is gone on reload", noticeOn("/step1/step1.jsp"));
    }

    @Test(timeout = 60000)
    public void step2AnswersAtOnceAndSendsAfter() throws Exception {
        assertEquals("/step2/step2.jsp", perform("/step2/send").getRedirectedUrl());
        // Step 2 redirects before sending, so right after the response GreenMail holds nothing
        // yet.
        assertEquals(0, greenMail.getReceivedMessages().length);
        assertEquals("送信しました。", noticeOn("/step2/step2.jsp"));
        assertMailed();
    }

    @Test(timeout = 60000)
    public void step3KeepsProgressInTheSession() throws Exception {
        assertEquals("/step3/result.jsp", perform("/step3/send").getRedirectedUrl());
        assertEquals("送信しました。", noticeOn("/step3/result.jsp"));
        // Read afresh on each poll; the attribute is null until the send has stored its event.
        assertRisesToTotal(() -> {
            beautiful06.step3.SendMailEvent event = (beautiful06.step3.SendMailEvent) session
                    .getAttribute("sendMailEvent");
            return event == null ? null : new int[] {event.getCount(), event.getTotal()};
        });
        assertMailed();
    }

    @Test(timeout = 60000)
    public void step4KeepsProgressInTheListener() throws Exception {
        assertEquals("/step4/result.jsp", perform("/step4/send").getRedirectedUrl());
        assertEquals("送信しました。", noticeOn("/step4/result.jsp"));
        // The listener is fetched once from the session; its current event is what changes during
        // the send.
        beautiful06.step4.SendMailAction.SessionSendMailListener listener = (beautiful06.step4.SendMailAction.SessionSendMailListener) session
                .getAttribute("sendMailListener");
        assertRisesToTotal(() -> {
            beautiful06.step4.SendMailEvent event = listener.getCurrentSendMailEvent();
            return event == null ? null : new int[] {event.getCount(), event.getTotal()};
        });
        assertMailed();
    }

    @Test(timeout = 60000)
    public void step5CancelStopsTheSend() throws Exception {
        assertEquals("/step5/result.jsp", perform("/step5/send").getRedirectedUrl());
        beautiful06.step5.SendMailAction.SessionSendMailListener listener = (beautiful06.step5.SendMailAction.SessionSendMailListener) session
                .getAttribute("sendMailListener");
        // Waits for at least three mails so the cancel lands in the middle of the send; the test
        // timeout bounds this loop.
        while (listener.getCurrentSendMailEvent() == null
                || listener.getCurrentSendMailEvent().getCount() < 3) {
            Thread.sleep(20);
        }
        int sent = listener.getCurrentSendMailEvent().getCount();
        assertEquals("/step5/result.jsp", perform("/step5/cancel").getRedirectedUrl());
        assertEquals("キャンセルしました。", noticeOn("/step5/result.jsp"));
        // Gives the sending thread time to notice the cancel and for in-flight mail to arrive.
        Thread.sleep(1000);
        int received = greenMail.getReceivedMessages().length;
        // Allows one mail beyond the count seen before cancel, e.g. sent 3 permits up to 4
        // received.
        assertTrue(received + " after " + sent, received <= sent + 1);
        // Fewer mails than users shows the send stopped early.
        assertTrue(received < RecordingUserDao.users.size());
    }

    @Test
    public void step5CancelWithNothingSent() throws Exception {
        assertEquals("/step5/result.jsp", perform("/step5/cancel").getRedirectedUrl());
        assertEquals("キャンセル対象はありません。", noticeOn("/step5/result.jsp"));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void requestsThatNameNoActionMethodPassOn() throws Exception {
        // Each path has other than two parts after the context path, names no @Url, or names
        // nothing on that action that returns ActionResult, so the filter must hand it on.
        for (String path : new String[] {"/step1/step1.jsp", "/step1/missing", "/step1/wait",
                "/step1/show/more", "/nothing/show"}) {
            perform(path);
            // MockFilterChain keeps the request only when doFilter is called on it, so non-null
            // means the request was passed on.
            assertNotNull(path, chain.getRequest());
        }
        assertNull(RecordingUserDao.users);
    }

    @Test
    public void componentScanFindsTheHelloService() {
        assertEquals("Hello!", context().getBean(
                org.seasar.cubby.examples.spring.service.HelloService.class).getMessage());
    }

    @Test
    public void theDeclaredHelloServiceSaysHello() {
        assertEquals("Hello!", context().getBean(
                org.seasar.cubby.spring_examples.service.HelloService.class).getMessage());
    }

    private WebApplicationContext context() {
        // Throws IllegalStateException if startApplication did not register a root context.
        return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
    }

    /** One request in this test's session, as the servlet container would run it. */
    private MockHttpServletResponse perform(String path) throws Exception {
        // The context path stays empty, so the filter reads the whole path as /{url}/{method}.
        request = new MockHttpServletRequest(servletContext, "POST", path);
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        chain = new MockFilterChain();
        ServletRequestEvent event = new ServletRequestEvent(servletContext, request);
        RequestContextListener requestContext = new RequestContextListener();
        // Binds the request and session to this thread so request- and session-scoped beans
        // resolve during the action; unbound in finally even when the action throws.
        requestContext.requestInitialized(event);
        try {
            filter.doFilter(request, response, chain);
        } finally {
            requestContext.requestDestroyed(event);
        }
        return response;
    }

    private Object noticeOn(String page) throws Exception {
        perform(page);
        // Set by the filter only when the session held a flash from a redirect.
        Map<?, ?> flash = (Map<?, ?>) request.getAttribute("flash");
        return flash == null ? null : flash.get("notice");
    }

    /** Polls {count, total} as the result page reads it until the count reaches the total. */
    private void assertRisesToTotal(Supplier<int[]> progress) throws Exception {
        List<Integer> counts = new ArrayList<Integer>();
        int[] current;
        do {
            // Sleeps before sampling, so the first sample is taken some time after the send began.
            Thread.sleep(100);
            current = progress.get();
            if (current != null) {
                counts.add(current[0]);
            }
        } while (current == null || current[0] < current[1]);
        // A first sample below the total proves progress was visible midway rather than only at
        // the end.
        assertTrue(counts.toString(), counts.get(0) < current[1]);
        List<Integer> sorted = new ArrayList<Integer>(counts);
        Collections.sort(sorted);
        // Equal to its sorted copy means the count never went down between polls.
        assertEquals(sorted, counts);
        assertEquals(RecordingUserDao.users.size(), current[1]);
    }

    /** One mail to each user of the call, and no other. */
    private void assertMailed() throws Exception {
        // The lookup may run on the sending thread after the response, so this waits for it; the
        // test timeout bounds the wait.
        while (RecordingUserDao.users == null) {
            Thread.sleep(20);
        }
        List<String> expected = new ArrayList<String>();
        for (User user : RecordingUserDao.users) {
            expected.add(user.getMailAddress());
        }
        // Returns false if fewer than this many messages arrive within 30 seconds.
        assertTrue(greenMail.waitForIncomingEmail(30000, expected.size()));
        List<String> received = new ArrayList<String>();
        for (MimeMessage mail : greenMail.getReceivedMessages()) {
            // Each mail goes to one user, so its first recipient is the user it was sent to.
            received.add(mail.getAllRecipients()[0].toString());
        }
        // Sorting ignores arrival order but keeps duplicates, so two mails to one address fail
        // when another address got none.
        Collections.sort(expected);
        Collections.sort(received);
        assertEquals(expected, received);
    }

    /** Keeps the users of the last call, so that the mails can be checked against them. */
    public static class RecordingUserDao extends MockUserDao
            implements ApplicationContextInitializer<ConfigurableApplicationContext> {

        /**
         * Volatile because the sending thread writes it and the test thread polls it.
         */
        static volatile List<User> users;

        @Override
        public List<User> findSubscribeUserList() {
            List<User> found = super.findSubscribeUserList();
            // Keeps the same list instance the action received, not a copy.
            users = found;
            return found;
        }

        public void initialize(ConfigurableApplicationContext context) {
            // The post-processor runs before any bean is built, so the bean named userDao is
            // created as this class; a context with no such bean definition fails to start.
            context.addBeanFactoryPostProcessor(factory -> factory.getBeanDefinition("userDao")
                    .setBeanClassName(RecordingUserDao.class.getName()));
        }

    }

}
