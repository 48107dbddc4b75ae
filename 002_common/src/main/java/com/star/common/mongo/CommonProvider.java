/*
 * Base for Mongo data-access classes: the constructor takes the subclass's database and a local
 * cache named after its collection, and loadCollection hands out collection handles, building each
 * one once per name. A handle is a StarMongoCollection wrapper unless userNewCollection returns
 * false. If the collection lists no indexes, getIndex's keys and options are created and
 * postProcess runs with the name; otherwise the handle is only cached.
 */
package com.star.common.mongo;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.IndexOptions;
import com.star.common.cache.Cache;
import com.star.common.cache.CacheFactory;

import java.util.Map;

import org.bson.Document;

/**
 * database provider . all provider should extends this class.
 */
public abstract class CommonProvider {

	private MongoDatabase db;
	
	private Cache<String, MongoCollection<Document>> dbcollectioncache;
	
	/**
	 * Runs the subclass's getMongoDB and getCollectionName before any subclass field initializer
	 * or constructor body, so these must not rely on subclass fields.
	 */
	public CommonProvider() {
		db = getMongoDB();
		dbcollectioncache = CacheFactory.createLocalCache( getCollectionName() );
	}
	/**
	 * 必须重写的方法
	 * @return
	 */
	protected abstract MongoDatabase getMongoDB();

	/**
	 * collection 名字
	 * @return
	 */
	protected abstract String getCollectionName();

	/**
	 * 做一下其它额外的操作
	 */
	protected void postProcess(String tablename){
		
	};

	/**
	 * 是否使用经过封装的collection
	 * @return
	 */
	protected boolean userNewCollection(){
		return true;
	}
	
	protected MongoCollection<Document> loadCollection(){
		
		return loadCollection( getCollectionName() );
	}
	
	protected MongoCollection<Document> loadCollection( String collectionName ){
		
		
		MongoCollection<Document> procollection = dbcollectioncache.get(collectionName);
		if(procollection==null){
			if( userNewCollection() ) {
				procollection = new StarMongoCollection( db.getCollection(collectionName));
			}else {
				procollection = db.getCollection(collectionName);
			}
			
			MongoCursor<Document> iter = procollection.listIndexes().iterator();
			boolean exists = iter.hasNext();
			// Only whether a first index exists is read, and closing the cursor right after frees
			// it.
			iter.close();
			if(exists){
				dbcollectioncache.put(collectionName, procollection);
			}else{
				
				Map<Document,IndexOptions> indexes = getIndex();
				if( indexes != null ){
				
					for (Map.Entry<Document, IndexOptions> entry : indexes.entrySet()) {
						  procollection.createIndex( entry.getKey(), entry.getValue());
					}
				}
				dbcollectioncache.put(collectionName, procollection);
				
				postProcess(collectionName);
			}
		}
		
		return procollection;
	}
	
	
	protected abstract Map<Document,IndexOptions> getIndex ();
	
	
}
