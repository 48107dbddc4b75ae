/*
 * Wraps another MongoCollection and scopes it per app: each call that filters, inserts or replaces
 * sends its filter or document through an overloaded convert, which reads StarContextHolder's
 * appId at call time and appends it before delegating. The caller's own objects are changed in
 * place, so a reused filter keeps the appId written into it. CommonProvider builds these wrappers
 * around db.getCollection.
 */
package com.star.common.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoNamespace;
import com.mongodb.ReadPreference;
import com.mongodb.WriteConcern;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.DistinctIterable;
import com.mongodb.client.FindIterable;
import com.mongodb.client.ListIndexesIterable;
import com.mongodb.client.MapReduceIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.BulkWriteOptions;
import com.mongodb.client.model.CountOptions;
import com.mongodb.client.model.DeleteManyModel;
import com.mongodb.client.model.DeleteOneModel;
import com.mongodb.client.model.FindOneAndDeleteOptions;
import com.mongodb.client.model.FindOneAndReplaceOptions;
import com.mongodb.client.model.FindOneAndUpdateOptions;
import com.mongodb.client.model.IndexModel;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.InsertManyOptions;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.RenameCollectionOptions;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.UpdateManyModel;
import com.mongodb.client.model.UpdateOneModel;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.WriteModel;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;
import com.star.common.context.StarContextHolder;
import com.star.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.conversions.Bson;

/**
 * A MongoCollection that adds the current appId from StarContextHolder to filters and inserted
 * or replacement documents. Nothing is added when StringUtils.isNull reports the id or it equals
 * noappid. Methods that do not call convert pass straight through.
 */
public class StarMongoCollection implements MongoCollection<Document>{

	/**
	 * Field written into filters and documents; Document.append replaces an existing key, so with
	 * appId a1 the filter {appId: b2, x: 1} becomes {appId: a1, x: 1}.
	 */
	public static final String MONGO_APPID = "appId";
	
	/**
	 * The wrapped collection; every method ends in a call on it.
	 */
	private MongoCollection<Document> collection;
	
	public StarMongoCollection( MongoCollection<Document> procollection ){
		
		collection = procollection;
	}
	
	public MongoCollection<Document> getCollection() {
		return collection;
	}

	/**
	 * Swapping the delegate redirects all later calls, and the appId handling stays the same.
	 */
	public void setCollection(MongoCollection<Document> collection) {
		this.collection = collection;
	}

	/**
	 * Returns the same Document it was given, now stamped: with appId a1, {name: n} becomes {name:
	 * n, appId: a1}; an empty filter becomes {appId: a1}, or stays empty and so matches all
	 * documents when no appId applies.
	 */
	private Document convert(Document filter ){
		
		String appid = StarContextHolder.getInstance().getAppId();
		if( !StringUtils.isNull(appid) && !StarContextHolder.NO_APPID.equals( appid) ){
			filter.append(MONGO_APPID, appid);
		}
		return filter;
		
	}
	
	
	/**
	 * Chosen whenever the argument's static type is Bson or Object, as with the filter of
	 * count(Bson) or a bulk request's filter. Only BasicDBObject and Document are handled; any
	 * other Bson, such as one built with Filters.eq, fails the cast to Document with
	 * ClassCastException.
	 */
	private Bson convert(Object filter ){
		
		
		String appid = StarContextHolder.getInstance().getAppId();
		// BasicDBObject is not a Document, so it needs its own branch.
		if (filter instanceof BasicDBObject ){
			BasicDBObject doc = (BasicDBObject)filter;
			if( !StringUtils.isNull(appid) && !StarContextHolder.NO_APPID.equals( appid) ){
				doc.append(MONGO_APPID, appid);
			}
			return doc;
		}
		
		else{
			Document doc = (Document)filter;
			if( !StringUtils.isNull(appid) && !StarContextHolder.NO_APPID.equals( appid) ){
				doc.append(MONGO_APPID, appid);
			}
			return doc;
			
		}
		
	}
	
	
	
	/**
	 * Returns a new list that holds the same Document objects, each stamped in place, so the
	 * caller's documents carry appId after the insert too; an empty list gives an empty list.
	 */
	private List<Document> convert(List<? extends Document> documents){
		List<Document> docs = new ArrayList<>();
		// Read once per call, so every document of one insertMany gets the same appId.
		String appid = StarContextHolder.getInstance().getAppId();
		for( Document doc : documents ){
			if( !StringUtils.isNull(appid) && !StarContextHolder.NO_APPID.equals( appid) ){
				
				doc.append(MONGO_APPID, appid);
			}
			docs.add(doc);
		}
		
		return docs;
		
	}
	@Override
	public MongoNamespace getNamespace() {
		
		
		return collection.getNamespace();
	}

	@Override
	public Class<Document> getDocumentClass() {
		return collection.getDocumentClass();
	}

	@Override
	public CodecRegistry getCodecRegistry() {
		
		return collection.getCodecRegistry();
	}

	@Override
	public ReadPreference getReadPreference() {
		
		return collection.getReadPreference();
	}

	@Override
	public WriteConcern getWriteConcern() {
		
		return collection.getWriteConcern();
	}

	@Override
	public <NewTDocument> MongoCollection<NewTDocument> withDocumentClass(
			Class<NewTDocument> clazz) {
		
		return collection.withDocumentClass(clazz);
	}

	@Override
	public MongoCollection<Document> withCodecRegistry(
			CodecRegistry codecRegistry) {
		
		return collection.withCodecRegistry(codecRegistry);
	}

	@Override
	public MongoCollection<Document> withReadPreference(
			ReadPreference readPreference) {
		
		return collection.withReadPreference(readPreference);
	}

	@Override
	public MongoCollection<Document> withWriteConcern(WriteConcern writeConcern) {
		
		return collection.withWriteConcern(writeConcern);
	}

	/**
	 * Without a filter this counts only the current app's documents, or the whole collection when
	 * no appId applies.
	 */
	public long count() {
		
		
		Document filter = new Document();
		return collection.count(convert(filter));
	}

	@Override
	public long count(Bson filter) {
		// The filter's static type is Bson, so this uses the Object overload of convert.
		return collection.count(convert(filter));
	}

	@Override
	public long count(Bson filter, CountOptions options) {
		
		return collection.count(convert(filter), options);
	}

	@Override
	public <TResult> DistinctIterable<TResult> distinct(String fieldName,
			Class<TResult> resultClass) {
		
		// Not scoped: distinct values come from the documents of every app in the collection.
		return collection.distinct(fieldName, resultClass);
	}

	public FindIterable<Document> find() {
		
		Document filter = new Document();
		
		// Starting from an empty Document makes the scoped find match every document of the
		// current app.
		return collection.find(convert(filter));
		
	}

	@Override
	public <TResult> FindIterable<TResult> find(Class<TResult> resultClass) {
		
		// No filter is built here, so this returns documents of all apps.
		return collection.find(resultClass);
	}

	@Override
	public FindIterable<Document> find(Bson filter) {
		return collection.find(convert(filter));
	}

	@Override
	public <TResult> FindIterable<TResult> find(Bson filter,
			Class<TResult> resultClass) {
		
		return collection.find( convert(filter), resultClass);
	}

	@Override
	public AggregateIterable<Document> aggregate(List<? extends Bson> pipeline) {
		
		// The pipeline is passed on unchanged; to limit results to one app it needs its own $match
		// on appId.
		return collection.aggregate(pipeline);
	}

	@Override
	public <TResult> AggregateIterable<TResult> aggregate(
			List<? extends Bson> pipeline, Class<TResult> resultClass) {
		
		return collection.aggregate(pipeline, resultClass);
	}

	@Override
	public MapReduceIterable<Document> mapReduce(String mapFunction,
			String reduceFunction) {
		
		// mapReduce runs over the whole collection with no appId condition.
		return collection.mapReduce(mapFunction, reduceFunction);
	}

	@Override
	public <TResult> MapReduceIterable<TResult> mapReduce(String mapFunction,
			String reduceFunction, Class<TResult> resultClass) {
		
		return collection.mapReduce(mapFunction, reduceFunction, resultClass);
	}

	@Override
	public DeleteResult deleteOne(Bson filter) {
		
		// The stamped filter limits the deletion to the current app's documents.
		return collection.deleteOne(convert(filter));
	}

	@Override
	public DeleteResult deleteMany(Bson filter) {
		
		return collection.deleteMany(convert(filter));
	}

	/**
	 * The filter is scoped and the replacement gets the appId, as an inserted document does.
	 */
	@Override
	public UpdateResult replaceOne(Bson filter, Document replacement) {
		
		// The filter goes through the Object overload of convert and the replacement, typed
		// Document, through the Document one.
		return collection.replaceOne(convert(filter), convert(replacement));
	}

	@Override
	public UpdateResult replaceOne(Bson filter, Document replacement,
			UpdateOptions updateOptions) {
		
		return collection.replaceOne(convert(filter), convert(replacement), updateOptions);
	}

	@Override
	public UpdateResult updateOne(Bson filter, Bson update) {
		
		// Only the filter is stamped; the update document reaches the server as given.
		return collection.updateOne(convert(filter), update);
	}

	@Override
	public UpdateResult updateOne(Bson filter, Bson update,
			UpdateOptions updateOptions) {
		
		// With upsert set in updateOptions, the server builds a new document from the filter's
		// equality fields, so the stamped appId ends up in it.
		return collection.updateOne(convert(filter), update, updateOptions);
	}

	@Override
	public UpdateResult updateMany(Bson filter, Bson update) {
		
		return collection.updateMany(convert(filter), update);
	}

	@Override
	public UpdateResult updateMany(Bson filter, Bson update,
			UpdateOptions updateOptions) {
		
		return collection.updateMany(convert(filter), update, updateOptions);
	}

	@Override
	public Document findOneAndDelete(Bson filter) {
		
		// The stamped filter keeps findOneAndDelete from removing another app's document.
		return collection.findOneAndDelete(convert(filter));
	}

	@Override
	public Document findOneAndDelete(Bson filter,
			FindOneAndDeleteOptions options) {
		
		return collection.findOneAndDelete(convert(filter), options);
	}

	@Override
	public Document findOneAndReplace(Bson filter, Document replacement) {
		
		// The replacement is stamped as well, so the document still belongs to the app after it is
		// replaced.
		return collection.findOneAndReplace(convert(filter), convert(replacement));
	}

	@Override
	public Document findOneAndReplace(Bson filter, Document replacement,
			FindOneAndReplaceOptions options) {
		
		return collection.findOneAndReplace(convert(filter), convert(replacement), options);
	}

	@Override
	public Document findOneAndUpdate(Bson filter, Bson update) {
		
		// As with updateOne, the update document is not stamped.
		return collection.findOneAndUpdate(convert(filter), update);
	}

	@Override
	public Document findOneAndUpdate(Bson filter, Bson update,
			FindOneAndUpdateOptions options) {
		
		return collection.findOneAndUpdate(convert(filter), update, options);
	}

	@Override
	public void drop() {

		// Drops the whole collection, including every app's documents.
		collection.drop();
	}

	@Override
	public String createIndex(Bson keys) {
		
		return collection.createIndex(keys);
	}

	@Override
	public String createIndex(Bson keys, IndexOptions indexOptions) {
		
		// Indexes are created on the shared collection as given; CommonProvider passes its
		// getIndex entries through here.
		return collection.createIndex(keys, indexOptions);
	}

	@Override
	public List<String> createIndexes(List<IndexModel> indexes) {
		
		return collection.createIndexes(indexes);
	}

	@Override
	public ListIndexesIterable<Document> listIndexes() {
		
		// Unscoped; CommonProvider treats an empty listing as a new collection.
		return collection.listIndexes();
	}

	@Override
	public <TResult> ListIndexesIterable<TResult> listIndexes(
			Class<TResult> resultClass) {
		
		return collection.listIndexes(resultClass);
	}

	@Override
	public void dropIndex(String indexName) {
		collection.dropIndex(indexName);

	}

	@Override
	public void dropIndex(Bson keys) {
		
		collection.dropIndex(keys);
	}

	@Override
	public void dropIndexes() {
		
		collection.dropIndexes();
	}

	@Override
	public void renameCollection(MongoNamespace newCollectionNamespace) {
		
		collection.renameCollection(newCollectionNamespace);
	}

	@Override
	public void renameCollection(MongoNamespace newCollectionNamespace,
			RenameCollectionOptions renameCollectionOptions) {
		
		collection.renameCollection(newCollectionNamespace, renameCollectionOptions);
	}

	@Override
	public BulkWriteResult bulkWrite(
			List<? extends WriteModel<? extends Document>> requests) {
		
		// Passing null options makes the two-argument form pick the driver call without options.
		return bulkWrite(requests, null);
	}

	@Override
	public BulkWriteResult bulkWrite(
			List<? extends WriteModel<? extends Document>> requests,
			BulkWriteOptions options) {

		// Holds the object to stamp for the current request: a filter, or an inserted document.
		Object filter = null;
		for( WriteModel<? extends Document> request: requests ){
			

			// Stamps each request's filter, or an insert's document, in place, and a replacement
			// too; the same request list is then passed on.
			if( request instanceof UpdateOneModel ){
				UpdateOneModel updateOneModel = (UpdateOneModel)request;
				filter = updateOneModel.getFilter();
			}else if ( request instanceof DeleteManyModel ){
				DeleteManyModel deleteManyModel = (DeleteManyModel)request;
				filter = deleteManyModel.getFilter();
			}else if ( request instanceof DeleteOneModel ){
				DeleteOneModel deleteOneModel = (DeleteOneModel)request;
				filter = deleteOneModel.getFilter();
			}else if ( request instanceof InsertOneModel ){
				InsertOneModel insertOneModel = (InsertOneModel)request;
				// An insert has no filter, so its document is stamped instead.
				filter = insertOneModel.getDocument();
			}else if ( request instanceof ReplaceOneModel ){
				ReplaceOneModel replaceOneModel = (ReplaceOneModel)request;
				// Stamped here because the filter variable can hold only one object per request.
				convert( replaceOneModel.getReplacement() );
				filter = replaceOneModel.getFilter();
			}else if ( request instanceof UpdateManyModel ){
				UpdateManyModel updateManyModel = (UpdateManyModel)request;
				filter = updateManyModel.getFilter();
			}
		
			// convert changes the object the request already holds, so its return value can be
			// ignored.
			if( filter != null )
				convert( filter );
		}
		
		if( options != null  )
			return collection.bulkWrite(requests, options);
		else
			return collection.bulkWrite(requests);
	}

	@Override
	public void insertOne(Document document) {
		
		// Stamping before the insert lets later scoped finds and counts match the new document.
		collection.insertOne(convert(document));
	}

	@Override
	public void insertMany(List<? extends Document> documents) {
		// Each document is stamped through the list overload of convert.
		collection.insertMany( convert(documents) );
		
	}

	@Override
	public void insertMany(List<? extends Document> documents,
			InsertManyOptions options) {
		
		collection.insertMany(convert(documents), options);
		
	}

}
