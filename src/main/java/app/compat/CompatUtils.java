/*
 * Static helpers that share no state. toByteArray reads a stream into a queue of growing chunks,
 * and combineBuffers joins them into one array of exact length; no other helper calls another.
 * loadFont turns a font resource into a Typeface by trying the cache, then an XML font family,
 * then a single font file, and reports through an optional callback. The rest stand alone: string
 * interleaving, lenient %s formatting, int hash mixing, a memoizing Supplier, a 1..6 ordinal
 * lookup and a factory for a started Volley RequestQueue.
 */
package app.compat;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.TypefaceCompat;

import com.android.volley.toolbox.BasicNetwork;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.DiskBasedCache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;

public abstract class CompatUtils
        implements
        Serializable
{

    /** Joins the queued chunks into one array of the given total length. */
    public static byte[] combineBuffers(ArrayDeque<byte[]> buffers, int totalLength) {
        // The deque is consumed, because chunks are removed as they are copied. An empty deque
        // yields an empty array whatever totalLength says.
        if (buffers.isEmpty()) {
            return new byte[0];
        }
        byte[] first = buffers.remove();
        // If the first chunk is exactly totalLength long, it is returned with no copy. For
        // example, a 128-byte stream read by toByteArray fills its first 128-byte chunk exactly.
        if (first.length == totalLength) {
            return first;
        }
        int remaining = totalLength - first.length;
        // copyOf both copies the first chunk and sizes the result. If that chunk is longer than
        // totalLength, copyOf truncates it, remaining goes negative and the loop is skipped; 100
        // bytes read into a 128-byte chunk give a 100-byte array.
        byte[] result = Arrays.copyOf(first, totalLength);
        int bytesToCopy;
        // Each pass fills the next free region, starting at totalLength - remaining. With chunks
        // of 128 and 512 and a totalLength of 300, remaining is 172, so min(172, 512) = 172 bytes
        // go to offset 128. The deque must hold totalLength bytes, or remove() throws
        // NoSuchElementException.
        for (; remaining > 0; remaining -= bytesToCopy) {
            byte[] buffer = buffers.remove();
            bytesToCopy = Math.min(remaining, buffer.length);
            System.arraycopy(buffer, 0, result, totalLength - remaining, bytesToCopy);
        }
        return result;
    }

    /**
     * getValue resolves references and overwrites the caller's TypedValue. Returns null when
     * loading is skipped or fails and either a callback was given or retrieveOnNonUiThread is
     * true; otherwise such a failure throws.
     */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style, ResourcesCompat.FontCallback fontCallback, boolean isRequestFromLayoutInflator, boolean retrieveOnNonUiThread) {
        Resources resources = context.getResources();
        resources.getValue(id, value, true);
        CharSequence string = value.string;
        if (string == null) {
            throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(id) + "\" ("
                    + Integer.toHexString(id) + ") is not a Font: " + value);
        }
        String file = string.toString();
        Typeface typeface = null;
        if (!file.startsWith("res/")) {
            if (fontCallback != null) {
                fontCallback.callbackFailAsync(-3, null);
            }
        } else {
            // A cache hit is returned even when retrieveOnNonUiThread is true. On a miss with that
            // flag set, nothing is loaded and null is returned without throwing.
            Typeface cached = TypefaceCompat.findFromCache(resources, id, style);
            if (cached != null) {
                if (fontCallback != null) {
                    fontCallback.callbackSuccessAsync(cached, null);
                }
                typeface = cached;
            } else if (!retrieveOnNonUiThread) {
                try {
                    if (file.toLowerCase().endsWith(".xml")) {
                        FontResourcesParserCompat.FamilyResourceEntry familyEntry = FontResourcesParserCompat.parse(resources.getXml(id), resources);
                        if (familyEntry == null) {
                            Log.e("ResourcesCompat", "Failed to find font-family tag");
                            if (fontCallback != null) {
                                fontCallback.callbackFailAsync(-3, null);
                            }
                        } else {
                            // The callback is passed down here, so for XML families TypefaceCompat
                            // reports the outcome rather than this method.
                            typeface = TypefaceCompat.createFromResourcesFamilyXml(context, familyEntry, resources, id, style, fontCallback, null, isRequestFromLayoutInflator);
                        }
                    } else {
                        typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, id, file, style);
                        if (fontCallback != null) {
                            if (typeface != null) {
                                fontCallback.callbackSuccessAsync(typeface, null);
                            } else {
                                fontCallback.callbackFailAsync(-3, null);
                            }
                        }
                    }
                } catch (XmlPullParserException e) {
                    // Parse and read errors are logged and sent to the callback, and typeface
                    // stays null, so the check below may still throw.
                    Log.e("ResourcesCompat", "Failed to parse xml resource " + file, e);
                    if (fontCallback != null) {
                        fontCallback.callbackFailAsync(-3, null);
                    }
                } catch (IOException e) {
                    Log.e("ResourcesCompat", "Failed to read xml resource " + file, e);
                    if (fontCallback != null) {
                        fontCallback.callbackFailAsync(-3, null);
                    }
                }
            }
        }
        // Throws only when the caller has no way to learn of a failure. For example, a path
        // outside res/ with a null callback and retrieveOnNonUiThread false ends here.
        if (typeface == null && fontCallback == null && !retrieveOnNonUiThread) {
            throw new Resources.NotFoundException("Font resource ID #0x" + Integer.toHexString(id) + " could not be retrieved.");
        }
        return typeface;
    }

    /**
     * Characters alternate with left first, so left must be as long as right or one longer. "ace"
     * and "bd" give "abcde", while "ab" with "abc" throws.
     */
    public static String interleave(String left, String right) {
        int leftLength = left.length();
        int rightLength = right.length();
        if (leftLength - rightLength == 0 || leftLength - rightLength == 1) {
            StringBuilder builder = new StringBuilder(leftLength + rightLength);
            int i;
            for (i = 0; i < left.length(); i++) {
                builder.append(left.charAt(i));
                if (right.length() > i) {
                    builder.append(right.charAt(i));
                }
            }
            return builder.toString();
        }

        throw new IllegalArgumentException("Invalid input received");
    }

    /**
     * Responses are cached in a "volley" folder under the app cache directory, and HTTP goes
     * through HurlStack. The queue is started before it is returned, so requests can be added at
     * once, and its dispatcher threads run until it is stopped.
     */
    public static RequestQueue newRequestQueue(Context context) {
        BasicNetwork network = new BasicNetwork(new HurlStack());
        File file = new File(context.getCacheDir(), "volley");
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(file), network);
        requestQueue.start();
        return requestQueue;
    }

    /**
     * editorInfo is read only when ic is non-null. The loop climbs parents and stops at the first
     * one that is not a View, or at null.
     */
    public static void walkParents(InputConnection ic, EditorInfo editorInfo, View view) {
        if (ic != null && editorInfo.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) ;
        }
    }

    /** Reads the whole stream into a byte array using growing chunk sizes. */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        ArrayDeque<byte[]> buffers = new ArrayDeque<>(20);
        // Integer.highestOneBit(0) is 0, so this is max(128, 0) = 128: the first chunk is 128
        // bytes.
        int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int totalLength = 0;
        // The total is capped at Integer.MAX_VALUE - 8, and each chunk is trimmed to the room left
        // under that cap.
        while (totalLength < 2147483639) {
            int chunkSize = Math.min(bufferSize, 2147483639 - totalLength);
            byte[] buffer = new byte[chunkSize];
            buffers.add(buffer);
            int offset = 0;
            // read may return fewer bytes than asked, so it repeats until the chunk is full; every
            // chunk except the last is therefore full.
            while (offset < chunkSize) {
                int bytesRead = inputStream.read(buffer, offset, chunkSize - offset);
                if (bytesRead == -1) {
                    // At end of stream, combineBuffers trims the last chunk to totalLength. For
                    // 1000 bytes, chunks of 128 and 512 fill, then 360 bytes land in a 2048 chunk,
                    // and 1000 is passed on.
                    return combineBuffers(buffers, totalLength);
                }
                offset += bytesRead;
                totalLength += bytesRead;
            }
            // Sizes grow fourfold below 4096 and double after that: 128, 512, 2048, 8192, 16384.
            // The long product and the clamp keep the size from wrapping negative.
            long grownSize = (long) bufferSize * (bufferSize < 4096 ? 4 : 2);
            if (grownSize > 2147483647L) {
                bufferSize = Integer.MAX_VALUE;
            } else if (grownSize < -2147483648L) {
                bufferSize = Integer.MIN_VALUE;
            } else {
                bufferSize = (int) grownSize;
            }
        }
        // At the cap, one more byte is probed, and any data left is reported as OutOfMemoryError.
        if (inputStream.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return combineBuffers(buffers, 2147483639);
    }

    /**
     * Int multiplications wrap silently, and the 15-bit left rotation moves the first product's
     * top bits to the bottom. Any int, negative included, can result.
     */
    public static int smearHash(int hashCode) {
        hashCode *= 0xcc9e2d51;
        hashCode = Integer.rotateLeft(hashCode, 15);
        hashCode *= 0x1b873593;
        return hashCode;
    }

    public static <T> Supplier<T> wrapSerializable(Supplier<T> firstValue) {
        // Suppliers.memoize runs firstValue.get() on the first get() only and returns that value
        // afterwards.
        return Suppliers.memoize(firstValue);
    }

    /**
     * Each %s takes the next argument in order. Extra arguments are appended in brackets, and
     * placeholders with no argument stay literal: ("%s + %s", 1, 2, 3) gives "1 + 2 [3]", and ("a
     * %s %s", 1) gives "a 1 %s". The args array is overwritten with the strings.
     */
    public static String lenientFormat(String template, Object... args) {
        // Replace each argument with its string form, tolerating failing toString() calls.
        for (int argIndex = 0; argIndex < args.length; argIndex++) {
            Object arg = args[argIndex];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for " + objectToString, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[argIndex] = arg;
        }
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // The search resumes after the previous placeholder in the template, so an argument's
            // own text is never scanned for %s.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());
        if (i < args.length) {
            builder.append(" [");
            int i2 = i + 1;
            builder.append(args[i]);
            while (i2 < args.length) {
                builder.append(", ");
                builder.append(args[i2]);
                i2++;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /** Returns the value among 1..6 whose zero-based index is the given one, or 1. */
    public static int valueOfOrdinal(int index) {
        int[] values = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < 6; i++) {
            int value = values[i];
            // Index 3 matches value 4. Index 0 and any index outside 0..5, such as -1 or 6, all
            // give 1.
            if (value - 1 == index) {
                return value;
            }
        }
        return 1;
    }

    // No-op listener callbacks.
    public void b(View view) {
    }

    public void c() {
    }
}
