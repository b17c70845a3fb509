/*
 * Drives the push link end to end against a loopback server socket whose port is set as the SDK's
 * only transfer address before the core starts. A helper posts an already-connected client socket
 * to the core's handler, the way the connect task would, so frames can flow both ways without the
 * link's own address lookup. Another helper builds gateway frames with the same codec the link
 * reads. Other tests cover the task scheduler's ordering, cancellation, repeating and grouped
 * async tasks, the reply-timeout alarm, retry delay, heartbeat timer and address probing. Globals
 * and singletons carry over between tests, so each test sets the flags it relies on before acting.
 */
package com.igexin.b.a.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.channel.ResponseCallback;
import com.igexin.push.channel.strategy.PrimaryStrategy;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.PushController;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.dispatch.RetryDelayPolicy;
import com.igexin.push.message.LoginPacket;
import com.igexin.push.message.MessagePacket;
import com.igexin.push.message.Packet;
import com.igexin.push.protocol.link.LinkState;
import com.igexin.push.task.CachedAddress;
import com.igexin.push.task.PersistentConnectionTask;
import com.igexin.push.timer.HeartbeatTimer;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The push link against a gateway on this machine, the scheduler, timers, back-off and address list. */
@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {
    /**
     * Listening gateway socket, bound to a new free port before each test and closed after it.
     */
    private ServerSocket gateway;

    @Before
    public void startSdkWithGatewayAddress() throws Exception {
        // Port 0 lets the OS pick a free port, and the backlog of 5 queues incoming connections
        // until accept is called.
        gateway = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Must be set before the core starts, so the link and the address list pick up this
        // socket's port.
        SDKUrlConfig.xfrAddress = new String[]{"tcp://127.0.0.1:" + gateway.getLocalPort()};
        PushCore.Holder.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeGateway() throws Exception {
        gateway.close();
    }

    /**
     * Polls every 50 ms for up to 100 tries, about 5 seconds, then asserts the condition. A
     * condition that never turns true fails the test instead of hanging it; it is public because
     * PushStartTest reuses it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Encodes a bare Packet with the link's own codec. Kind 7 is the kind PrimaryStrategyTest
     * shows being decoded rather than dropped.
     */
    private static byte[] frame(int type, byte[] body) {
        Packet packet = new Packet();
        packet.type = (byte) type;
        packet.kind = 7;
        packet.setBody(body);
        return (byte[]) new PrimaryStrategy().encode(null, packet);
    }

    /** The link's socket, handed to it as its connect task hands it. */
    private Socket connectedGatewaySide() throws Exception {
        ConnectManager link = ConnectManager.getInstance();
        // sendPing makes the link create its connect worker; the test waits only for that worker,
        // then supplies the connected socket itself.
        link.sendPing();
        await(() -> link.worker != null);
        Socket client = new Socket("127.0.0.1", gateway.getLocalPort());
        Socket server = gateway.accept();
        // The message code is CONNECTED - 1, with the socket as payload; handling it sets
        // link.socket and opens the writer, which the next line waits for.
        Message.obtain(PushCore.Holder.getInstance().handler, MessageType.CONNECTED - 1, client).sendToTarget();
        await(() -> link.socket == client && link.writer != null);
        // A 5-second read timeout means a frame that never arrives fails the read instead of
        // blocking the test.
        server.setSoTimeout(5000);
        return server;
    }

    @Test
    public void addressLookupNeedsTheHiddenConnectivityServiceSoNoConnectionIsMade() throws Exception {
        ConnectManager.getInstance().sendPing();
        // The worker's address lookup throws, and the worker records that NullPointerException in
        // its error field, so no socket is ever opened to the gateway.
        await(() -> ConnectManager.getInstance().worker != null && ConnectManager.getInstance().worker.failed);
        assertTrue(ConnectManager.getInstance().worker.error instanceof NullPointerException);
        // With a 300 ms accept timeout, accept throws rather than returning a socket, which shows
        // no connection attempt reached the gateway.
        gateway.setSoTimeout(300);
        assertThrows(SocketTimeoutException.class, gateway::accept);
        // Even with loggedIn set, the state manager's timed send throws NullPointerException as
        // well.
        PushGlobals.loggedIn = true;
        assertThrows(NullPointerException.class, () -> PushCore.Holder.getInstance().stateManager
                .sendWithTimeout("cid", new MessagePacket(), false));
    }

    @Test
    public void loginFrameReachesGatewayAndItsReplyLogsIn() throws Exception {
        Socket server = connectedGatewaySide();
        // Cleared here so that the gateway's login reply is what sets it again.
        PushGlobals.loggedIn = false;
        LoginPacket login = PushController.loginPacket();
        byte[] expected = login.encode();
        // A non-null result means the scheduler queued the login for the gateway target.
        assertNotNull(TaskScheduler.getInstance().send("gateway", null, login, 10, new ResponseCallback()));

        DataInputStream in = new DataInputStream(server.getInputStream());
        // Each frame starts with a 12-byte header: byte 0 holds the type and bytes 8 to 11 the
        // body length, read with UrlParser.readInt.
        byte[] header = new byte[12];
        in.readFully(header);
        byte[] body = new byte[UrlParser.readInt(header, 8)];
        in.readFully(body);
        assertEquals(LoginPacket.TYPE, header[0]);
        assertArrayEquals(expected, body);
        // The sent login leaves exactly one task waiting for its reply.
        await(() -> ConnectManager.getInstance().timeoutTasks.size() == 1);

        // The link reads a type 0x14 frame with a one-byte body as the login reply; logging in
        // also empties the list of tasks waiting for replies.
        server.getOutputStream().write(frame(0x14, new byte[]{1}));
        await(() -> PushGlobals.loggedIn);
        assertTrue(ConnectManager.getInstance().timeoutTasks.isEmpty());

        // Linger 0 makes close send a reset, so the link sees the drop at once and tears down:
        // logged out, status -1 and socket cleared.
        server.setSoLinger(true, 0);
        server.close();
        await(() -> !PushGlobals.loggedIn && LinkState.status == -1);
        assertNull(ConnectManager.getInstance().socket);
    }

    @Test
    public void sendingWaitsForLoginAndRefusesBadArguments() {
        PushGlobals.loggedIn = false;
        // A null client id returns -1 even while logged out, so the argument check comes before
        // the login check, which returns -3 for a valid id.
        assertEquals(-1, PushCore.Holder.getInstance().stateManager.sendWithTimeout(null, new MessagePacket(), false));
        assertEquals(-3, PushCore.Holder.getInstance().stateManager.sendWithTimeout("cid", new MessagePacket(), false));
    }

    @Test
    public void reconnectWaitsTwentyMinutesWhenNoNetworkIsSeen() {
        // A fresh policy that has seen no network gives 20 minutes as its delay.
        assertEquals(TimeUnit.MINUTES.toMillis(20), new RetryDelayPolicy().nextDelay());
    }

    @Test
    public void scheduledTasksRunInTimeOrderAndCancelledOnesDoNot() throws Exception {
        // Copy-on-write because scheduler threads append to the list while the test thread reads
        // it.
        List<String> ran = new CopyOnWriteArrayList<>();
        Task late = named("late", 300, ran);
        Task cancelled = named("cancelled", 100, ran);
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.submit(late, false, true);
        scheduler.submit(cancelled, false, true);
        scheduler.submit(named("early", 50, ran), false, true);
        // Cancelled after submission but before its 100 ms delay runs out, so the scheduler must
        // skip it when it comes due.
        cancelled.cancel();
        await(() -> ran.size() == 2);
        // Extra wait so that a stray third entry would show up before the list is compared.
        Thread.sleep(200);
        assertEquals(Arrays.asList("early", "late"), ran);
    }

    /**
     * Builds a task that adds its name to the list when run, due after the given delay.
     */
    private static Task named(String name, long delayMs, List<String> ran) {
        Task task = new Task() {
            @Override
            public void execute() {
                ran.add(name);
            }
        };
        task.setDelay(delayMs, TimeUnit.MILLISECONDS);
        return task;
    }

    @Test
    public void asyncRepeatingTaskWaitsForItsNextTime() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Task task = async(0, self -> {
            runs.incrementAndGet();
            // Each run sets the task's own next delay, which the scheduler uses to time the
            // repeat.
            self.setDelay(200, TimeUnit.MILLISECONDS);
        });
        task.repeating = true;
        TaskScheduler.getInstance().submit(task, false, true);
        Thread.sleep(500);
        task.cancel();
        // Over 500 ms with a 200 ms gap, runs at about 0, 200 and 400 ms give three; the range of
        // 1 to 5 allows for timing jitter.
        assertTrue(runs.get() >= 1 && runs.get() <= 5);
    }

    /**
     * Builds a task that reports itself async and passes itself to the body, so the body can
     * change its own delay.
     */
    private static Task async(int groupId, Consumer<Task> body) {
        Task task = new Task() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void execute() {
                body.accept(this);
            }
        };
        task.groupId = groupId;
        return task;
    }

    @Test
    public void groupedAsyncTasksHandedToAnIdleWorkerRunInTurn() throws Exception {
        CountDownLatch idle = new CountDownLatch(1);
        // The first async task brings up a worker thread; the latch shows it has run.
        TaskScheduler.getInstance().submit(async(0, self -> idle.countDown()), false, true);
        assertTrue(idle.await(5, TimeUnit.SECONDS));
        // its worker now waits idle on the shared queue, where the next grouped task is handed over
        Thread.sleep(200);
        CountDownLatch firstStarted = new CountDownLatch(1);
        CountDownLatch secondRan = new CountDownLatch(1);
        AtomicBoolean firstDone = new AtomicBoolean();
        AtomicBoolean inTurn = new AtomicBoolean();
        // The first task of group 77 holds its worker for 300 ms.
        TaskScheduler.getInstance().submit(async(77, self -> {
            firstStarted.countDown();
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(300));
            firstDone.set(true);
        }), false, true);
        assertTrue(firstStarted.await(5, TimeUnit.SECONDS));
        // Submitted while the first task is still parked; being in the same group, it must wait
        // until the first finishes.
        TaskScheduler.getInstance().submit(async(77, self -> {
            inTurn.set(firstDone.get());
            secondRan.countDown();
        }), false, true);
        assertTrue(secondRan.await(5, TimeUnit.SECONDS));
        // inTurn holds the value of firstDone as the second task saw it, so true means the group
        // ran in order.
        assertTrue(inTurn.get());
    }

    private static Task waitingForReply(int seconds) {
        // A task that has waited since now for a reply, with its timeout in seconds, a callback to
        // fire on timeout and a target naming what it waits for.
        Task task = named("waiting", 0, new CopyOnWriteArrayList<>());
        task.timeout = seconds;
        task.startTime = System.currentTimeMillis();
        task.timeoutCallback = new ResponseCallback();
        task.target = "packet";
        return task;
    }

    @Test
    public void replyAlarmIsTakenFromTheTasksStillWaitingNotAnEarlierPass() {
        ConnectManager link = ConnectManager.getInstance();
        // Starts at 1 ms so that a recomputed alarm is visible as a change.
        link.timeoutMillis = 1L;
        link.timeoutTasks.add(waitingForReply(10));
        link.timeoutTasks.add(waitingForReply(20));
        link.processTasks("alarm");
        // Both tasks still have 10 and 20 seconds left, so the next alarm is seconds away and
        // exceeds 5000 ms instead of keeping the 1 ms set before.
        assertTrue(link.timeoutMillis > 5000L);
        // Cleared because the link is a singleton shared with the other tests.
        link.timeoutTasks.clear();
    }

    @Test
    public void stoppingTheLinkDoesNotResetTheHeartbeatInterval() {
        PushStateManager state = PushCore.Holder.getInstance().stateManager;
        // Marks the link as up so that stopping it has something to clear.
        state.connected = true;
        PushGlobals.loggedIn = false;
        PushGlobals.heartbeatInterval = 5000L;
        // the address list asks for the hidden connectivity service and stops the rest
        assertThrows(NullPointerException.class, state::stopConnection);
        // connected is already false when the exception is thrown, and the heartbeat interval
        // keeps its 5000 ms.
        assertFalse(state.connected);
        assertEquals(5000L, PushGlobals.heartbeatInterval);
    }

    @Test
    public void heartbeatTimerRunsOnTimeAndStopsAtTheHiddenPowerService() throws Exception {
        HeartbeatTimer timer = HeartbeatTimer.getInstance();
        // Reset because the timer is a singleton whose flag an earlier run may have set.
        timer.failed = false;
        timer.scheduleWithDelay(20);
        await(() -> timer.failed);
        assertTrue(timer.error instanceof NullPointerException);
        // After the failure the timer must drop out of the scheduler's task queue.
        await(() -> !TaskScheduler.getInstance().taskQueue.contains(timer));
    }

    @Test
    public void addressListProbesEachAddressAndKeepsTheOneThatAnswers() throws Exception {
        // Binding and then closing a socket yields a port with nothing listening, giving one
        // address that cannot answer.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int closedPort = closed.getLocalPort();
        closed.close();
        SDKUrlConfig.xfrAddress = new String[]{"tcp://127.0.0.1:" + gateway.getLocalPort(),
                "tcp://127.0.0.1:" + closedPort};
        PersistentConnectionTask list = PersistentConnectionTask.getInstance();
        // reload probes each configured address.
        list.reload();
        // Only the address that answers enters hosts.
        await(() -> list.hosts.size() == 1);
        CachedAddress answered = list.hosts.values().iterator().next();
        assertEquals("127.0.0.1" + gateway.getLocalPort(), answered.address);
        // The probe against loopback answers well within 2500.
        assertTrue(answered.getTimeout() < 2500);
        // Both configured addresses stay in the state's list, even though only one of them
        // answered.
        assertEquals(2, list.state.addresses.size());
    }
}
