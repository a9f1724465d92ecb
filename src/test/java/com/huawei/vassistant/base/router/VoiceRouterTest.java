package com.huawei.vassistant.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The service router: services are found by their interface, singletons are made once, and a
 * service with no implementation answers default values instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRouterTest {
    public interface Greeter {
        String greet(String name);

        int count();

        boolean ready();

        Optional<String> nickname();

        Greeter self();
    }

    public interface Unregistered extends Greeter {
        float ratio();

        long since();
    }

    private static final class RealGreeter implements Greeter {
        private int calls;

        @Override
        public String greet(String name) {
            calls++;
            return "hello " + name;
        }

        @Override
        public int count() {
            return calls;
        }

        @Override
        public boolean ready() {
            return true;
        }

        @Override
        public Optional<String> nickname() {
            return Optional.of("g");
        }

        @Override
        public Greeter self() {
            return this;
        }
    }

    @Test
    public void aSingletonServiceIsCreatedOnceAndCalledThroughItsInterface() {
        AtomicInteger created = new AtomicInteger();
        VoiceRouter.inject(new InjectPath(Greeter.class.getCanonicalName(), true, true) {
            @Override
            public Object create(List<?> param) {
                created.incrementAndGet();
                return new RealGreeter();
            }
        });

        Greeter greeter = VoiceRouter.createService(Greeter.class);
        assertEquals("hello you", greeter.greet("you"));
        assertEquals(1, VoiceRouter.createService(Greeter.class).count());
        assertEquals(1, created.get());
    }

    @Test
    public void aServiceWithNoImplementationAnswersDefaults() {
        Unregistered missing = VoiceRouter.createService(Unregistered.class);

        assertEquals("", missing.greet("x"));
        assertEquals(0, missing.count());
        assertFalse(missing.ready());
        assertEquals(Optional.empty(), missing.nickname());
        assertSame(missing, missing.self());
        // Each primitive gets the zero of its own type (a boxed int would not unbox to float or long).
        assertEquals(0f, missing.ratio(), 0f);
        assertEquals(0L, missing.since());
    }
}
