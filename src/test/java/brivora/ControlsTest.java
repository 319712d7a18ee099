/*
 * Drives the two custom controls directly on the JavaFX thread through Fx.run, calling their
 * setters and click handler instead of sending real input. It counts the events they raise with
 * AtomicInteger counters hooked into their public event fields.
 */
package brivora;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavonia.confirmbutton.ConfirmButton;
import com.quavonia.roundCPUMeter.RoundCPUMeter;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ControlsTest
{
    @Test
    void meterWarnsOnceAfterFiveSamplesAboveTheThreshold() throws Exception
    {
        // A failed assertion inside the step is thrown back through Fx.run, so it still fails the
        // test.
        Fx.run(() -> {
            RoundCPUMeter meter = new RoundCPUMeter();
            AtomicInteger cpu = new AtomicInteger(), ram = new AtomicInteger();
            meter.CPUTresholdReached = event -> cpu.incrementAndGet();
            meter.RAMTresholdReached = event -> ram.incrementAndGet();
            meter.percentCPUTreshold = 50;
            meter.percentRAMTreshold = 50;

            for (int i = 0; i < 4; i++)
                meter.setPercentageCPU(60);
            meter.setPercentageCPU(50); // not above the threshold: the count starts again
            // Of these nine samples only the fifth fires a warning; the sixth to ninth do not, and
            // the tenth sample below fires the second.
            for (int i = 0; i < 9; i++)
                meter.setPercentageCPU(60);
            assertEquals(1, cpu.get());
            meter.setPercentageCPU(60);
            assertEquals(2, cpu.get());

            for (int i = 0; i < 5; i++)
                meter.setPercentageRAM(70);
            assertEquals(1, ram.get());
            // With the flag off, five more samples above the threshold raise nothing.
            meter.triggerRAMTresholdEvent = false;
            for (int i = 0; i < 5; i++)
                meter.setPercentageRAM(70);
            assertEquals(1, ram.get());
        });
    }

    @Test
    void confirmButtonAsksOnTheFirstClickAndConfirmsOnTheSecond() throws Exception
    {
        Fx.run(() -> {
            ConfirmButton button = new ConfirmButton();
            AtomicInteger performed = new AtomicInteger(), confirmed = new AtomicInteger();
            button.actionPerformedEvent = event -> performed.incrementAndGet();
            button.actionConfirmedEvent = event -> confirmed.incrementAndGet();

            // The first click raises only actionPerformedEvent; the second raises only
            // actionConfirmedEvent.
            button.MOUSE_CLICKED();
            assertEquals(1, performed.get());
            assertEquals(0, confirmed.get());
            button.MOUSE_CLICKED();
            assertEquals(1, performed.get());
            assertEquals(1, confirmed.get());
        });
    }
}
