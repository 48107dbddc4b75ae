/*
 * Runs a CommonProvider subclass against an in-memory MongoDB server and checks that its
 * collection is created once with the declared index and that reads and writes are scoped by the
 * appId held in StarContextHolder. Each test gets a fresh server and client in start(). start()
 * also stores the database in the static db field, which the nested MsgProvider hands to
 * CommonProvider. stop() clears the context holder, so an appId set in one test does not leak into
 * the next. The single test switches appIds between "a", "b" and none, and checks what each can
 * see and change.
 */
package com.star.common.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.DeleteOneModel;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.UpdateOneModel;
import com.mongodb.client.model.WriteModel;
import com.star.common.context.StarContextHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class CommonProviderTest {

    /**
     * Static because the static nested MsgProvider must reach it; start() replaces it before each
     * test.
     */
    private static MongoDatabase db;
    /**
     * Counts postProcess calls across all MsgProvider instances; it is never reset, so the
     * asserted value of 1 holds only while this counter is shared by this one test.
     */
    private static int postProcessed;
    private MongoServer server;
    private MongoClient client;
    private final StarContextHolder holder = StarContextHolder.getInstance();

    static class MsgProvider extends CommonProvider {
        protected MongoDatabase getMongoDB() {
            return db;
        }

        protected String getCollectionName() {
            return "msgs";
        }

        protected void postProcess(String tablename) {
            postProcessed++;
        }

        protected Map<Document, IndexOptions> getIndex() {
            return Collections.singletonMap(new Document("uid", 1), new IndexOptions().name("uid_1"));
        }
    }

    @Before
    public void start() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the OS pick a free port; the next line reads the actual port back from the
        // server.
        server.bind("127.0.0.1", 0);
        client = new MongoClient(new ServerAddress("127.0.0.1", server.getLocalAddress().getPort()));
        db = client.getDatabase("test");
    }

    @After
    public void stop() {
        holder.remove();
        client.close();
        server.shutdownNow();
    }

    private static Document doc(Object uid) {
        return new Document("uid", uid);
    }

    @Test
    public void loadCollectionIndexesOnceAndStampsAppId() {
        MsgProvider provider = new MsgProvider();
        // The first load must run postProcess once and create the uid_1 index given by getIndex.
        MongoCollection<Document> c = provider.loadCollection();
        assertEquals(1, postProcessed);
        List<String> names = new ArrayList<String>();
        for (Document index : c.listIndexes()) {
            names.add(index.getString("name"));
        }
        assertEquals(true, names.contains("uid_1"));
        assertSame(c, provider.loadCollection());
        // A second, separate provider loading the same collection must not run postProcess again,
        // so the count stays at 1.
        new MsgProvider().loadCollection();
        assertEquals(1, postProcessed);

        // Under appId "a": uids 1, 2 and 3 go in, then the bulk adds 4 and deletes 3, leaving 1, 2
        // and 4. That is why count is 3, and uid 1 carries appId "a".
        holder.putAppId("a");
        c.insertOne(doc(1));
        c.insertMany(Arrays.asList(doc(2), doc(3)));
        List<WriteModel<Document>> bulk = new ArrayList<WriteModel<Document>>();
        bulk.add(new InsertOneModel<Document>(doc(4)));
        bulk.add(new DeleteOneModel<Document>(doc(3)));
        c.bulkWrite(bulk);
        assertEquals("a", c.find(doc(1)).first().getString("appId"));
        assertEquals(3, c.count());

        holder.putAppId("b");
        // Under "b", an empty filter counts only b's own uid 1. Every operation aimed at uid 2,
        // which belongs to "a", matches nothing or returns null.
        c.insertOne(doc(1));
        assertEquals(1, c.count(new Document()));
        assertEquals(1, c.updateMany(new Document(), new Document("$set", new Document("x", 1))).getModifiedCount());
        assertEquals(0, c.updateOne(doc(2), new Document("$set", new Document("x", 1))).getMatchedCount());
        assertEquals(0, c.replaceOne(doc(2), doc(9)).getMatchedCount());
        assertEquals(0, c.deleteOne(doc(2)).getDeletedCount());
        assertNull(c.findOneAndUpdate(doc(2), new Document("$set", new Document("x", 1))));
        assertNull(c.findOneAndReplace(doc(2), doc(9)));
        assertNull(c.findOneAndDelete(doc(2)));
        bulk.clear();
        bulk.add(new UpdateOneModel<Document>(doc(2), new Document("$set", new Document("x", 2))));
        assertEquals(0, c.bulkWrite(bulk).getMatchedCount());

        holder.putAppId("a");
        // Back under "a", uid 1 goes to 7 and back to 1, and 4 becomes 8, so 3 documents remain.
        // Deleting uid 2 leaves 1 and 8, which are the 2 removed by deleteMany. b's document
        // survives.
        c.replaceOne(doc(1), doc(7));
        c.findOneAndReplace(doc(7), doc(1));
        bulk.clear();
        bulk.add(new ReplaceOneModel<Document>(doc(4), doc(8)));
        c.bulkWrite(bulk);
        assertEquals(3, c.count());
        assertEquals(Integer.valueOf(2), c.findOneAndDelete(doc(2)).getInteger("uid"));
        assertEquals(2, c.deleteMany(new Document()).getDeletedCount());
        // the index key spec goes to the server as given, as in createIndex
        final Object[] dropped = new Object[1];
        // The proxy stands in for the wrapped collection: whatever method StarMongoCollection
        // forwards to, the handler keeps its first argument and returns null.
        new StarMongoCollection((MongoCollection<Document>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { MongoCollection.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        dropped[0] = args[0];
                        return null;
                    }
                })).dropIndex(doc(1));
        assertEquals(doc(1), dropped[0]);

        // With no appId, count sees b's uid 1 plus the new uid 5. The inserted document gets no
        // appId field at all.
        holder.putNOAPPID();
        c.insertOne(doc(5));
        assertEquals(2, c.count());
        assertNull(c.find(doc(5)).first().get("appId"));
    }
}
