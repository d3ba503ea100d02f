/*
 * Streams encoded user audio from a byte source into the local audio service and reports progress
 * to a listener. streamAudio builds a WAV header for the codec and starts a supplier thread that
 * writes into a pipe and a consumer thread given the pipe's input end and the player. It then
 * reads the source in chunks and hands batches to the supplier. Throughout, it compares input
 * bytes supplied, scaled by the codec rate, with the player's stream position to decide when to
 * buffer, feed, wait or give up. Each step sends a STREAMING event with total, supplied, consumed
 * and status, and an END event closes every run that gets past codec selection.
 */
package com.dalvolix.streaming;

import com.dalvolix.core.command.Command;
import com.dalvolix.core.command.CommandListener;
import com.dalvolix.core.command.EventState;
import com.dalvolix.core.command.EventType;
import com.dalvolix.device.LocalAudioService;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ServiceType;
import com.dalvolix.service.error.HandlerException;
import com.dalvolix.service.error.PlayerException;
import com.dalvolix.util.Logger;
import com.dalvolix.util.audio.WavHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Base for commands that play streamed audio; streamAudio blocks the calling thread until playback
 * ends or fails.
 */
public abstract class StreamingPlayer extends Command 
{
    /**
     * Status codes carried as the fourth element of every STREAMING event; 0 means success and
     * each negative value names a way the stream ended.
     */
    protected final int statusOk = 0;
    protected final int statusFailed = -1;
    protected final int statusSuspended = -2;
    protected final int statusOverflow = -3;
    protected final int statusTooSlow = -4;
    protected final int statusPlayerError = -10;
    protected final int statusIoError = -11;
    protected final int statusInterrupted = -12;
    protected final int statusHandlerError = -13;
    protected final int statusUnknownError = -14;
    
    public StreamingPlayer(int priority) 
    {
        super(priority, 0);
    }

    /**
     * Returns true if the streaming loop and drain finish without a caught exception, even when
     * status records overflow, suspension or a failed read; the END event's status carries the
     * finer outcome. length counts input bytes from startPosition, and handler must be non-null
     * because the finally block calls it.
     */
    protected boolean streamAudio(CommandListener handler, UserBytesSource source, int codecType, int startPosition, int length) {
        boolean result = false;
        byte[] header = null;
        // bytes of decoded audio per byte of input
        float rate = 1;
        int status = statusOk;
        LocalAudioService player = null;
        StreamSupplyer supplyer = null;
        PipedOutputStream poStream = null;
        // Codec 0 passes bytes through as 8-bit audio, while codecs 3, 4 and 5 expand each input
        // byte to 16/n output bytes; for example, codec 4 with length 1000 gives the header 2000
        // and rate 4.0.
        switch (codecType) {
        case 0:
            header = WavHeader.build(8, 11025, length);
            rate = 1;
            break;
        case 3:
            header = WavHeader.build(16, 11025, length*8/3);
            rate = 2f * 8f / 3f;
            break;
        case 4:
            header = WavHeader.build(16, 11025, length*8/4);
            rate = 2f * 8f / 4f;
            break;
        case 5:
            header = WavHeader.build(16, 11025, length*8/5);
            rate = 2f * 8f / 5f;
            break;
        default:
            // Leaving here happens before the try, so no END event is sent and no thread is
            // started.
            return false;
        }
        ServiceHost host = ServiceHost.getInstance();
        
        int suppliedLength = 0;
        int consumedLength = 0;
        try {
            // Returns inside the try still run the finally block, so the handler gets an END event
            // with statusOk and zero counts while the method returns false.
            if (host == null)
                return false;
            player = (LocalAudioService) host.getService(ServiceType.LOCALAUDIO_SERVICE);
            if (player == null)
                return false;
            poStream = new PipedOutputStream();
            PipedInputStream piStream = new PipedInputStream(poStream);
            // The supplier writes to the pipe's output end and the consumer reads its input end;
            // both threads start before any source data is read.
            supplyer = new StreamSupplyer(poStream, codecType, header);
            supplyer.start();
            new PlayerCosumer(this, player, piStream).start();
            
            // Pauses 2 s before the first read; an interrupt here ends the run with
            // statusInterrupted.
            Thread.sleep(2000);
            
            suppliedLength = 0;
            consumedLength = 0;
            byte[] buf = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int startJustify = 8 * 1024;
            int justEvery = 4 * 1 * 1024;
            Logger.log(StreamingLog.TAG, "Streaming Length = " + length);
            int offset = startPosition;
            int remainLength = length;
            int lastConsumeLength = 0;
            int tooSlow = 0;
            int readRetries = 0;
            boolean started = false;
            // position of the last data handed to the supplier, a failed read restarts from here
            int flushedSupplied = 0;
            int flushedOffset = offset;
            int flushedRemain = remainLength;
            while (remainLength > 0) {
                // Compares decoded bytes in flight: codec 4 with 3000 input bytes supplied and
                // position 10000 gives 12000 - 10000 = 2000, under 4 KB, so buffering restarts.
                // For codec 0 with 1,000,000 bytes left, startJustify becomes max(100000, 49152) =
                // 100000.
                if (suppliedLength*rate-consumedLength < 4 * 1024) {
                    // the player is about to run dry: refill with the codec's buffer sizes
                    if (codecType == 0) {
                        startJustify = Math.max((int)(remainLength * 0.1), 48*1024);
                        justEvery = 16 * 1024;
                    } else if (codecType == 5) {
                        startJustify = 16 * 1024;
                        justEvery = 8 * 1024;
                    } else {
                        startJustify = 4 * 1024;
                        justEvery = 4 * 1024;
                    }
                    started = false;
                } else if (started && suppliedLength - consumedLength/rate > startJustify * 2) {
                    Logger.log(StreamingLog.TAG, "Too much! " + (suppliedLength-consumedLength/rate));
                    consumedLength = player.getStreamPosition();
                    if (lastConsumeLength != consumedLength) {
                        tooSlow = 0;
                        lastConsumeLength = consumedLength;
                        continue;
                    }
                    // tooSlow is shared with the feeding branch and resets only when the position
                    // moves; once it passes 20 unchanged checks, the run ends with statusOverflow.
                    if (tooSlow++ > 20) {
                        status = statusOverflow;
                        break;
                    }
                    Thread.sleep(100);
                    continue;
                }
                // Reads at most justEvery bytes into bos, which may hold several chunks until the
                // first batch is large enough.
                int actLength = Math.min(remainLength, justEvery);
                if (source.getUserBytes(offset, actLength, bos)) {
                    readRetries = 0;
                    suppliedLength += actLength;
                    remainLength -= actLength;
                    offset += actLength;
                    // Chunks accumulate in bos until the batch exceeds startJustify; then the
                    // whole batch is sent and the flush point recorded.
                    if (!started && bos.size() > startJustify) {
                        buf = bos.toByteArray();
                        supplyer.supply(buf);
                        bos.reset();
                        flushedSupplied = suppliedLength;
                        flushedOffset = offset;
                        flushedRemain = remainLength;
                        started = true;
                    } else if (started) {
                        buf = bos.toByteArray();
                        supplyer.supply(buf);
                        bos.reset();
                        consumedLength = player.getStreamPosition();
                        if (lastConsumeLength != consumedLength) {
                            tooSlow = 0;
                            lastConsumeLength = consumedLength;
                        } else if (tooSlow++ > 10) {
                            status = statusOverflow;
                            break;
                        }
                        flushedSupplied = suppliedLength;
                        flushedOffset = offset;
                        flushedRemain = remainLength;
                    }
                } else {
                    // A failed read drops the unsent bytes, rewinds the supplied and remaining
                    // counts to the last flush, and reports statusFailed as an ONGOING event.
                    bos.reset();
                    suppliedLength = flushedSupplied;
                    Logger.log(StreamingLog.TAG, "getUserBytes error");
                    status = statusFailed;
                    handler.onEvent(EventType.STREAMING, EventState.ONGOING, 
                        new Object[] {length, suppliedLength, consumedLength, status });
                    remainLength = flushedRemain;
                    // The first failure retries from the flush offset. A second consecutive
                    // failure stops the player and leaves the loop with statusFailed, since
                    // readRetries resets only on a successful read.
                    if (readRetries++ > 0) {
                        player.stopAll();
                        break;
                    }
                    offset = flushedOffset;
                    continue;
                }
                
                Logger.log(StreamingLog.TAG, "" + suppliedLength + "/" + consumedLength);
                consumedLength = player.getStreamPosition();
                status = statusOk;
                handler.onEvent(EventType.STREAMING, EventState.ONGOING, 
                    new Object[] {length, suppliedLength, consumedLength, status });
                
                consumedLength = player.getStreamPosition();
                // A player that stops streaming from outside ends the loop with statusSuspended.
                if (!player.isStreaming()) {
                    Logger.log(StreamingLog.TAG, "Playering stop");
                    status = statusSuspended;
                    break;
                }
            }
            // An empty array goes to the supplier as the last supply on both paths; on this path,
            // bytes still in bos are not sent.
            if (status != statusOk) {
                supplyer.supply(new byte[0]);
            } else {
                Logger.log(StreamingLog.TAG, "%%%%%%%%%%%%%%%%%%%%%% lengh=" + remainLength);
                // Bytes still held below the start threshold, as when the whole input fits in one
                // batch, are sent before the final empty supply.
                if (bos.size() > 0) {
                    Logger.log(StreamingLog.TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&& data.size=" + bos.size());
                    buf = bos.toByteArray();
                    supplyer.supply(buf);
                }
                Logger.log(StreamingLog.TAG, "End supplyer");
                supplyer.supply(new byte[0]);

                tooSlow = 0;
                // Drains by polling every 500 ms while the player streams and reporting each new
                // position; once tooSlow passes 20, roughly 10 s without movement, the run ends
                // with statusTooSlow.
                while (player.isStreaming()) {
                    int num = player.getStreamPosition();
                    if (consumedLength != num) {
                        consumedLength = num;
                        Logger.log(StreamingLog.TAG, "total=" + length + ", supply=" + suppliedLength + ", consume=" + consumedLength);
                        status = statusOk;
                        handler.onEvent(EventType.STREAMING, EventState.ONGOING, 
                            new Object[] {length, suppliedLength, consumedLength, status });
                        tooSlow = 0;
                    } else if (tooSlow++ > 20) {
                        Logger.log(StreamingLog.TAG, "C>20");
                        status = statusTooSlow;
                        break;
                    }
                    Thread.sleep(500);
                }
                consumedLength = player.getStreamPosition();
            }
            bos.close();
            result = true;
        } catch (PlayerException e) {
            status = statusPlayerError;
            Logger.log(StreamingLog.TAG, e);
        } catch (IOException e) {
            status = statusIoError;
            Logger.log(StreamingLog.TAG, e);
        } catch (InterruptedException e) {
            status = statusInterrupted;
            Logger.log(StreamingLog.TAG, e);
        } catch (HandlerException e) {
            status = statusHandlerError;
            Logger.log(StreamingLog.TAG, e);
        } finally {
            Logger.log(StreamingLog.TAG, "END: " + length + "/" + suppliedLength + "/" + consumedLength);
            
            try {
                // The END payload uses the same four-element layout as the ONGOING events.
                handler.onEvent(EventType.STREAMING, EventState.END, 
                    new Object[] {length, suppliedLength, consumedLength, status });
            } finally {
                // On every path that entered the try, the supplier thread is interrupted, the
                // player stopped and the pipe closed, even when the END handler throws; close
                // errors are ignored.
                if (supplyer != null) {
                    supplyer.interrupt();
                    supplyer = null;
                }
                if (player != null) {
                    player.stopAll();
                }
                if (poStream != null) {
                    try {poStream.close();} catch (Exception ex) {}
                }
            }
        }

        return result;
    }
}
