package com.pribevo.app.vdns;

import com.pribevo.app.vdns.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The README's start command: the launcher opens on Home with the stand-in's count. */
public class StartTest extends AppTest {

    @Test
    public void launchShowsHomeWithRegisteredCount() throws Exception {
        MainActivity main = start(MainActivity.class);
        String count = text(main, R.id.tv_register_num);
        System.out.println("Home tab: registered domains " + count);
        // A fresh start has no registered domains, so the count is expected to read 0.
        assertEquals("0", count);
    }
}
