/*
 * Chooses one candidate artifact per required key by repeated weighted solving over a chain of
 * levels. execute merges the current and available models and seeds a root Layer with the
 * requested dependencies. It also adds, for each installed artifact, a dependency on that
 * artifact's own name and version, then calls loop, which hands levels to process. process
 * re-solves each modified DependencyInfo by picking the candidate that breaks the least
 * requirement weight. It withdraws the requirements the old pick had registered and registers
 * those of the new pick, putting unseen keys one Layer deeper at half the weight. Once the root
 * level settles, the chosen entries of every level become the result model.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InstallerStrategyV10
	extends InstallerStrategyBase
{
	private static final Logger logger =
		Logger.getLogger(InstallerStrategyV10.class.getName());
	
	/**
	 * Weight of requirements held at the root. Each deeper Layer halves it (depth 1 gets 512.0,
	 * depth 3 gets 128.0), so requirements near the root outweigh deeper ones.
	 */
	private static final double ROOT_WEIGHT = 1024.0;
	
	/**
	 * Combined model from execute. Layer.addDependencyEntry and process map each dependency to a
	 * key through it, so it must be set before any entry is added.
	 */
	protected ArtifactModel mergedModel;
	/**
	 * Maps each key to its one DependencyInfo across all levels and is rebuilt on every execute.
	 * process looks infos up here rather than in a level's own map.
	 */
	protected Map dependencyInfoMap;
	/**
	 * firstLevel is the root and lastLevel the deepest Layer made so far. currentLevel is the
	 * level loop processes next and is null when solving has finished.
	 */
	protected Layer firstLevel;
	protected Layer lastLevel;
	protected Layer currentLevel;
	/**
	 * Number of process calls in the last run; only logged.
	 */
	protected long iterations;
	
	/**
	 * One depth of the dependency chain. Layers link through parent and child into a single line,
	 * each with at most one child.
	 */
	protected class Layer
	{
		protected Layer parent;
		protected int depth;
		protected double weight;
		protected Layer child;
		/**
		 * Keys in the order their DependencyInfo was first created here; process and the
		 * enumeration walk them in this order.
		 */
		protected List artifactKeyList;
		protected Map dependencyInfoMap;  /** artifactKey => DependencyInfo */
		
		public Layer(Layer parent)
		{
			this.parent = parent;
			// The root gets depth 0 and ROOT_WEIGHT; a layer at depth 2 gets 256.0.
			this.depth = (parent == null) ? 0 : 1 + parent.depth;
			this.weight = (parent == null) ?
				ROOT_WEIGHT : parent.weight / 2.0;
			
			this.artifactKeyList = new LinkedList();
			this.dependencyInfoMap = new HashMap();
		}
		
		@Override
		public String toString()
		{
			return("Level[" + depth + "]");
		}
		
		public DependencyInfo getDependencyInfo(ArtifactKey artifactKey)
		{
			return((DependencyInfo)(dependencyInfoMap.get(artifactKey)));
		}
		
		/**
		 * Records a requirement at this level, creating the key's DependencyInfo and candidates on
		 * first use. The entry takes this level's weight, not the weight of the level holding the
		 * requesting artifact. Returns null and adds nothing when the model yields no key for the
		 * dependency.
		 */
		public DependencyInfo addDependencyEntry(DependencyEntry entry)
		{
			ArtifactDependency dependency;
			ArtifactKey artifactKey;
			DependencyInfo dependencyInfo;
			
			dependency = entry.dependency;
			artifactKey =
				InstallerStrategyV10.this.mergedModel.artifactKey(
					dependency);
			
			if (artifactKey == null)
			{
				/* ignore empty dependency */
				
				return(null);
			}
			
			dependencyInfo = (DependencyInfo)(dependencyInfoMap.get(artifactKey));
			
			if (dependencyInfo == null)
			{
				dependencyInfo = createDependencyInfo(artifactKey);
				dependencyInfoMap.put(artifactKey, dependencyInfo);
				// Only new keys join the list, so a key appears at most once per level.
				artifactKeyList.add(artifactKey);
			}
			
			entry.weight = this.weight;
			dependencyInfo.addDependencyEntry(entry);
			
			return(dependencyInfo);
		}
		
		/**
		 * Asks the merged model for artifacts matching the key, lets sortArtifactsForStrategy
		 * order them, and wraps each in an ArtifactEntry of this level. Order matters because
		 * chooseBestArtifactEntry keeps the earlier index on ties. With no matches the array is
		 * empty and the key can never get a chosen index.
		 */
		protected DependencyInfo createDependencyInfo(ArtifactKey artifactKey)
		{
			DependencyInfo dependencyInfo;
			Collection dstEntries;
			Artifact[] sortedArtifacts;
			Artifact[] foundArtifacts;
			ArtifactEntry[] artifactEntries;
			ArtifactDependency dependency;
			ArtifactEntry artifactEntry;
			int numArtifacts;
			Artifact artifact;
			
			dependencyInfo = new DependencyInfo(this, artifactKey);
			
			dstEntries = null;
			dstEntries =
				InstallerStrategyV10.this.mergedModel.findArtifactsForKey(
					artifactKey, dstEntries);
			
			sortedArtifacts = null;
			
			if (dstEntries != null)
			{
				foundArtifacts = new Artifact[dstEntries.size()];
				foundArtifacts = (Artifact[])(dstEntries.toArray(foundArtifacts));
				
				dependency = null;
				sortedArtifacts =
					InstallerStrategyV10.this.sortArtifactsForStrategy(
						dependency, artifactKey, foundArtifacts);
			}
			
			numArtifacts = (sortedArtifacts == null) ? 0 : sortedArtifacts.length;
			artifactEntries = new ArtifactEntry[numArtifacts];
			
			for (int i = 0; i < numArtifacts; i++)
			{
				artifact = sortedArtifacts[i];
				artifactEntry = new ArtifactEntry(this, artifact);
				artifactEntries[i] = artifactEntry;
			}
			
			dependencyInfo.artifactEntries = artifactEntries;
			
			return(dependencyInfo);
		}
	}
	
	/**
	 * Requirements and candidates for one key. modified flags that entryList changed since process
	 * last saw it; bestIndex is the chosen position in artifactEntries, or -1 while none is
	 * chosen.
	 */
	protected class DependencyInfo
	{
		protected Layer level;
		protected ArtifactKey artifactKey;
		protected List entryList;
		protected boolean modified;
		protected ArtifactEntry[] artifactEntries;
		protected int bestIndex;
		
		public DependencyInfo(Layer level, ArtifactKey artifactKey)
		{
			this.level = level;
			this.artifactKey = artifactKey;
			this.entryList = new LinkedList();
			this.bestIndex = -1;
		}
		
		@Override
		public String toString()
		{
			return("DependencyInfo[" + artifactKey + "]");
		}
		
		public void addDependencyEntry(DependencyEntry entry)
		{
			// LinkedList.add always returns true, so every addition marks the info for re-solving.
			if (this.entryList.add(entry))
			{
				this.modified = true;
			}
		}
		
		public boolean removeDependencyEntry(DependencyEntry entry)
		{
			// Entries match by identity, since DependencyEntry does not override equals.
			if (this.entryList.remove(entry))
			{
				this.modified = true;
				return(true);
			}
			else
			{
				return(false);
			}
		}
	}
	
	/**
	 * One requirement that artifactEntry (the shared root entry for top-level requests) places on
	 * the key of dependency. Layer.addDependencyEntry fills in weight, which counts against every
	 * candidate the dependency rejects.
	 */
	protected class DependencyEntry
	{
		protected ArtifactEntry artifactEntry;
		protected ArtifactDependency dependency;
		protected double weight;
		
		public DependencyEntry(
			ArtifactEntry artifactEntry,
			ArtifactDependency dependency)
		{
			this.artifactEntry = artifactEntry;
			this.dependency = dependency;
		}
	}
	
	/**
	 * Candidate for a key. While chosen, its dependencyEntryList holds the requirements it
	 * registered, so they can be withdrawn if it loses.
	 */
	protected class ArtifactEntry
	{
		protected Layer level;
		protected Artifact artifact;
		protected List dependencyEntryList;
		protected int failedCounter;  /* for debugging */
		protected int[] failedBetterIndex;  /* for avoiding infinite loops */
		
		public ArtifactEntry(Layer level, Artifact artifact)
		{
			this.level = level;
			this.artifact = artifact;
		}
		
		@Override
		public String toString()
		{
			return("ArtifactEntry[" + artifact + "]");
		}
	}
	
	/**
	 * Ignores level; true whenever FINER logging is enabled.
	 */
	protected boolean isDebug(Layer level)
	{
		if (logger.isLoggable(Level.FINER))
		{
			return(true);
		}
		
		return(false);
	}
	
	protected void debug(Layer level, String msg)
	{
		int num;
		String indent;
		String str;
		
		num = level.depth;
		indent = indent(num);
		str = "debug: " + indent + msg;
		logger.finer(str);
	}
	
	/**
	 * Two spaces per depth, so depth 3 yields six spaces.
	 */
	protected String indent(int depth)
	{
		int num;
		char[] arr;
		
		num = depth * 2;
		arr = new char[num];
		Arrays.fill(arr,  ' ');
		
		return(new String(arr));
	}

	
	/**
	 * Returns false without setting a result model when loop stops on cancel; otherwise stores the
	 * result and returns true. Synchronized because the run's state lives in fields.
	 */
	@Override
	public synchronized boolean execute()
	{
		ArtifactModel currentArtifactModel;
		ArtifactModel availableArtifactModel;
		ArtifactModel mergedModel;
		ArtifactDependency[] dependencyArray;
		Layer rootLevel;
		Artifact rootArtifact;
		ArtifactEntry rootArtifactEntry;
		DependencyEntry entry;
		Artifact[] currentArtifacts;
		Artifact currentArtifact;
		Artifact[] resultArtifacts;
		ArtifactDependency dependency;
		boolean done;
		Collection bestArtifactEntries;
		int bestArtifactCount;
		Iterator bestIter;
		ArtifactEntry artifactEntry;
		Artifact resultArtifact;
		int levels;
		long startTime;
		long totalTime;
		ArtifactModel resultModel;
		String name;
		String version;

		currentArtifactModel = getCurrentArtifactModel();
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("currentArtifactModel: " + currentArtifactModel.getArtifactCount());
		}

		availableArtifactModel = getAvailableArtifactModel();
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("availableArtifactModel: " + availableArtifactModel.getArtifactCount());
		}

		mergedModel =
			mergeInstallerModels(
				currentArtifactModel, availableArtifactModel);
		
		// Must be assigned before the root entries below, as Layer.addDependencyEntry resolves
		// keys through this field.
		this.mergedModel = mergedModel;
		dependencyInfoMap = new HashMap();
		dependencyArray = getDependencies();
		
		if (dependencyArray == null)
		{
			dependencyArray = new ArtifactDependency[0];
		}
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("dependencyArray: " + dependencyArray.length);
			
			if (logger.isLoggable(Level.FINER))
			{
				for (int i = 0; i < dependencyArray.length; i++)
				{
					logger.finer(" - " + dependencyArray[i]);
				}
			}
		}

		startTime = System.currentTimeMillis();
		
		rootLevel = new Layer(null);
		rootArtifact = null;
		rootArtifactEntry = new ArtifactEntry(rootLevel, rootArtifact);
		
		for (int i = 0; i < dependencyArray.length; i++)
		{
			dependency = dependencyArray[i];
			
			if (dependency == null)
			{
				continue;
			}
			
			entry = new DependencyEntry(rootArtifactEntry, dependency);
			
			DependencyInfo depInfo = rootLevel.addDependencyEntry(entry);
			
			if (depInfo != null)
			{
				this.dependencyInfoMap.put(depInfo.artifactKey, depInfo);
			}
		}
		
		// Each named installed artifact becomes a root requirement on its own name and version,
		// weighed at ROOT_WEIGHT like the explicit requests.
		currentArtifacts = currentArtifactModel.getArtifacts();
		
		for (int i = 0; i < currentArtifacts.length; i++)
		{
			currentArtifact = currentArtifacts[i];
			
			if (currentArtifact == null)
			{
				continue;
			}
			
			name = currentArtifact.getName();
			
			if (name == null)
			{
				continue;
			}
			
			version = currentArtifact.getVersion();
			dependency = new ArtifactDependency(name, version);
			entry = new DependencyEntry(rootArtifactEntry, dependency);
			DependencyInfo depInfo = rootLevel.addDependencyEntry(entry);
			
			if (depInfo != null)
			{
				this.dependencyInfoMap.put(depInfo.artifactKey, depInfo);
			}
		}

		firstLevel = rootLevel;
		lastLevel = rootLevel;
		currentLevel = rootLevel;
		iterations = 0;
		done = loop();
		
		totalTime = System.currentTimeMillis() - startTime;
		
		if (logger.isLoggable(Level.FINE))
		{
			levels = lastLevel.depth + 1;
			logger.fine("Levels: " + levels);
			logger.fine("Iterations: " + iterations + " in " + totalTime + " ms.");
			
			if (isDebug(rootLevel))
			{
				dumpLevel(rootLevel);
			}
		}
		
		if (!done)
		{
			/* cancelled */
			return(false);
		}

		bestArtifactEntries = new LinkedList();
		// Collects chosen entries level by level from the root down.
		enumerateBestArtifactEntries(rootLevel, bestArtifactEntries);
		
		bestArtifactCount = bestArtifactEntries.size();
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("bestArtifacts: " + bestArtifactCount);
		}
		
		bestIter = bestArtifactEntries.iterator();
		resultArtifacts = new Artifact[bestArtifactCount];
		
		for (int i = 0; i < bestArtifactCount; i++)
		{
			artifactEntry = (ArtifactEntry)(bestIter.next());
			resultArtifact = artifactEntry.artifact;
			resultArtifacts[i] = resultArtifact;
			
			if (isDebug(rootLevel))
			{
				debug(rootLevel, "best #" + i + ": " + resultArtifact);
			}
		}
		
		resultArtifacts = debugAmbiguousArtifacts(resultArtifacts, logger);
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("resultArtifacts: " + resultArtifacts.length);
			
			if (logger.isLoggable(Level.FINER))
			{
				for (int i = 0; i < resultArtifacts.length; i++)
				{
					resultArtifact = resultArtifacts[i];
					logger.finer(" - " + resultArtifact);
				}
			}
		}

		resultModel = new ArtifactModel();
		
		if (resultArtifacts != null)
		{
			resultModel.addAllArtifacts(resultArtifacts);
		}
		
		setResultArtifactModel(resultModel);

		return(true);
	}
	
	/**
	 * Processes currentLevel over and over, with process moving it. Returns true once it becomes
	 * null after the root settles, and false when cancel is seen between passes.
	 */
	protected boolean loop()
	{
		Layer level;
		
		for (;;)
		{
			level = currentLevel;
			
			if (level == null)
			{
				return(true);
			}
			
			if (this.cancel)
			{
				return(false);
			}
			
			process(level);
			iterations++;
		}
	}
	
	/**
	 * Re-solves every modified info at this level, swaps its choice if needed and clears the flag.
	 * A pass with no modified info moves to the parent; otherwise it jumps to lastLevel, so deeper
	 * changes settle before climbing back. The root settling with no change ends the loop.
	 */
	protected void process(Layer level)
	{
		long modCount;
		boolean removed;
		ArtifactKey artifactKey;
		Iterator iter;
		DependencyInfo dependencyInfo;
		List entryList;
		ArtifactEntry[] artifactEntries;
		int bestIndex;
		int newBestIndex;
		ArtifactEntry oldBestEntry;
		
		if (isDebug(level))
		{
			debug(level,
				"process: " + level +
				", dependencyInfos=" + level.dependencyInfoMap.size());
		}

		modCount = 0;

		// Registration below only appends keys to a child level or adds entries to keys that
		// already exist, so this list is not changed while it is iterated.
		iter = level.artifactKeyList.iterator();

		for (;;)
		{
			if (!iter.hasNext())
			{
				break;
			}

			artifactKey = (ArtifactKey)(iter.next());
			dependencyInfo = (DependencyInfo)(dependencyInfoMap.get(artifactKey));
			
			if (dependencyInfo == null)
			{
				continue;
			}
			
			if (!dependencyInfo.modified)
			{
				continue;
			}
			entryList = dependencyInfo.entryList;
			artifactEntries = dependencyInfo.artifactEntries;
			bestIndex = dependencyInfo.bestIndex;
			
			if (isDebug(level))
			{
				debug(level,
					"DependencyInfo: key=" + artifactKey +
					", deps=" + entryList.size() +
					", artifacts=" + artifactEntries.length +
					", bestIndex=" + bestIndex);
			}
			
			// An info whose requirements were all withdrawn gets -1, dropping its choice and that
			// choice's dependencies.
			if (dependencyInfo.entryList.isEmpty())
			{
				newBestIndex = -1;
			}
			else
			{
				newBestIndex =
					chooseBestArtifactEntry(dependencyInfo, artifactEntries);
			}
			
			if (newBestIndex != bestIndex)
			{
				if (isDebug(level))
				{
					debug(level, "newBestIndex=" + newBestIndex);
				}
				
				if (bestIndex >= 0)
				{
					oldBestEntry = artifactEntries[bestIndex];
					
					if (isDebug(level))
					{
						debug(level, "oldBestEntry: " + oldBestEntry.artifact);
					}

					oldBestEntry.failedCounter++;
					
					int[] failedBetterIndex = oldBestEntry.failedBetterIndex;
					
					// failedBetterIndex lists each index that has replaced this entry before. If
					// newBestIndex is among them the two have swapped already, so the old choice
					// is kept to stop them alternating.
					if (failedBetterIndex != null)
					{
						int oldFailedSize = failedBetterIndex.length;
						
						for (int k = 0; k < oldFailedSize; k++)
						{
							if (failedBetterIndex[k] == newBestIndex)
							{
								logger.warning(
									"Infinite loop detected: oldBestIndex=" + bestIndex +
									", artifact=" + oldBestEntry.artifact +
									" --> newBestIndex=" + newBestIndex);
								newBestIndex = bestIndex;
								break;
							}
						}
						
						// Otherwise the new index is appended, growing the array by one.
						if (newBestIndex != bestIndex)
						{
							int[] newFailedBetterIndex = new int[oldFailedSize + 1];
							System.arraycopy(failedBetterIndex, 0, newFailedBetterIndex, 0, oldFailedSize);
							newFailedBetterIndex[oldFailedSize] = newBestIndex;
							oldBestEntry.failedBetterIndex = newFailedBetterIndex;
						}
					}
					else
					{
						failedBetterIndex = new int[]{newBestIndex};
						oldBestEntry.failedBetterIndex = failedBetterIndex;
					}
					
					/* unregister previous dependencies */
					
					List artDepEntryList = oldBestEntry.dependencyEntryList;
					
					// Each withdrawal marks the target info modified, so its key is re-solved on a
					// later pass. This runs even when the old index was kept.
					if (artDepEntryList != null)
					{
						Iterator depIter = artDepEntryList.iterator();
						
						for (;;)
						{
							DependencyEntry oldDepEntry;
							ArtifactKey depKey;
							DependencyInfo depInfo;
							
							if (!depIter.hasNext())
							{
								break;
							}

							oldDepEntry = (DependencyEntry)(depIter.next());
							depKey = this.mergedModel.artifactKey(oldDepEntry.dependency);

							if (depKey == null)
							{
								continue;
							}

							depInfo = (DependencyInfo)(dependencyInfoMap.get(depKey));
							
							if (depInfo == null)
							{
								continue;
							}
							
							removed = depInfo.removeDependencyEntry(oldDepEntry);
							
							if (!removed)
							{
								logger.warning("oldDepEntry not registered: " + oldDepEntry);
							}
						}
						
						// Cleared so the list is rebuilt from scratch if this entry is chosen
						// again.
						oldBestEntry.dependencyEntryList = null;
					}
				}
				
				bestIndex = newBestIndex;
				dependencyInfo.bestIndex = bestIndex;
				
				if (bestIndex >= 0)
				{
					int numDeps;
					ArtifactDependency dependency;
					
					ArtifactEntry newBestEntry = artifactEntries[bestIndex];
					Artifact artifact = newBestEntry.artifact;
					numDeps = artifact.getDependencyCount();
					
					if (isDebug(level))
					{
						debug(level, "newBestEntry: " + artifact + ", numDeps=" + numDeps);
					}

					/* register dependencies of the new entry */
					
					for (int i = 0; i < numDeps; i++)
					{
						ArtifactKey depKey;
						DependencyEntry newDepEntry;
						List depEntryList;
						DependencyInfo depInfo;

						dependency = artifact.getDependencyAt(i);
						
						if (dependency == null)
						{
							continue;
						}
						
						depKey = this.mergedModel.artifactKey(dependency);
						
						if (depKey == null)
						{
							continue;
						}
						
						// Kept on the new best entry so a later loss can withdraw exactly these
						// entries.
						newDepEntry = new DependencyEntry(newBestEntry, dependency);
						depEntryList = newBestEntry.dependencyEntryList;

						if (depEntryList == null)
						{
							depEntryList = new LinkedList();
							newBestEntry.dependencyEntryList = depEntryList;
						}

						depEntryList.add(newDepEntry);
						depInfo = (DependencyInfo)(dependencyInfoMap.get(depKey));
						
						// First sighting of this key anywhere: it goes in the level just below,
						// created on demand and recorded as lastLevel.
						if (depInfo == null)
						{
							Layer child = level.child;
							
							if (child == null)
							{
								child = new Layer(level);
								level.child = child;
								this.lastLevel = child;
							}

							depInfo = child.addDependencyEntry(newDepEntry);
							dependencyInfoMap.put(depKey, depInfo);
						}
						else
						{
							// Known key: the entry joins the existing info at the level where it
							// was first placed and takes that level's weight.
							depInfo.level.addDependencyEntry(newDepEntry);
						}
					}
				}
			}
			
			dependencyInfo.modified = false;
			modCount++;
		}
		
		if (modCount == 0)
		{
			currentLevel = level.parent;
		}
		else
		{
			currentLevel = this.lastLevel;
		}
	}
	
	/**
	 * Scores each candidate as the sum of weights of requirements that reject it and returns the
	 * lowest-scoring index. Ties keep the earlier index, a zero score ends the search, and -1
	 * comes back only with no candidates. Example: weights 1024 and 512; candidate 0, rejected by
	 * 512, scores 512; candidate 1, rejected by 1024, scores 1024; index 0 wins.
	 */
	protected int chooseBestArtifactEntry(
		DependencyInfo dependencyInfo,
		ArtifactEntry[] artifactEntries)
	{
		List depEntryList;
		int numArtifacts;
		int bestIndex;
		double bestError;
		double artError;
		ArtifactEntry artEntry;
		DependencyEntry depEntry;
		Artifact artifact;
		boolean accepted;
		Iterator iter;
		
		depEntryList = dependencyInfo.entryList;
		numArtifacts = artifactEntries.length;
		bestIndex = -1;
		bestError = 0.0;
		
		for (int i = 0; i < numArtifacts; i++)
		{
			artEntry = artifactEntries[i];
			artifact = artEntry.artifact;
			artError = 0.0;
			
			iter = depEntryList.iterator();
			
			for (;;)
			{
				if (!iter.hasNext())
				{
					break;
				}
				
				depEntry = (DependencyEntry)(iter.next());
				accepted = depEntry.dependency.acceptArtifact(artifact);
				
				if (!accepted)
				{
					artError += depEntry.weight;
				}
			}
			
			if ((bestIndex < 0) || (artError < bestError))
			{
				bestIndex = i;
				bestError = artError;
				
				if (bestError <= 0.0)
				{
					break;
				}
			}
		}
		
		return(bestIndex);
	}
	
	protected void enumerateBestArtifactEntries(
		Layer level,
		Collection dstArtifactEntries)
	{
		while (level != null)
		{
			enumerateBestArtifactEntriesImpl(level, dstArtifactEntries);
			level = level.child;
		}
	}
	
	/**
	 * Adds, in key order, the chosen entry of each info here that still has requirements. Keys
	 * without requirements or without a chosen candidate are skipped.
	 */
	protected void enumerateBestArtifactEntriesImpl(
		Layer level,
		Collection dstArtifactEntries)
	{
		Iterator iter;
		ArtifactKey artifactKey;
		DependencyInfo depInfo;
		ArtifactEntry artifactEntry;
		
		iter = level.artifactKeyList.iterator();
		
		for (;;)
		{
			if (!iter.hasNext())
			{
				break;
			}
			
			artifactKey = (ArtifactKey)(iter.next());
			depInfo = level.getDependencyInfo(artifactKey);
			
			if (depInfo == null)
			{
				continue;
			}

			if (depInfo.entryList.isEmpty())
			{
				continue;
			}
			
			int bestIndex = depInfo.bestIndex;
			
			if (bestIndex < 0)
			{
				continue;
			}

			artifactEntry = depInfo.artifactEntries[bestIndex];
			dstArtifactEntries.add(artifactEntry);
		}
	}
	
	/**
	 * Logs every level from this one down to the deepest.
	 */
	protected void dumpLevel(Layer level)
	{
		while (level != null)
		{
			dumpLevelImpl(level);
			level = level.child;
		}
	}
	
	protected void dumpLevelImpl(Layer level)
	{
		Iterator iter;
		ArtifactKey artifactKey;
		DependencyInfo depInfo;
		ArtifactEntry artifactEntry;
		String msg;
		
		msg = "" + level +
			", weight=" + level.weight +
			", keys=" + level.artifactKeyList;
		debug(level, msg);
		
		iter = level.artifactKeyList.iterator();
		
		for (;;)
		{
			if (!iter.hasNext())
			{
				break;
			}
			
			artifactKey = (ArtifactKey)(iter.next());
			depInfo = level.getDependencyInfo(artifactKey);
			
			if (depInfo == null)
			{
				continue;
			}

			// OBSOLETE marks a key whose requirements were all withdrawn; MISSING below marks one
			// with requirements but no chosen candidate.
			if (depInfo.entryList.isEmpty())
			{
				if (isDebug(level))
				{
					msg = "- " + artifactKey + " => OBSOLETE !";
					debug(level, msg);
				}

				continue;				
			}
			
			int bestIndex = depInfo.bestIndex;
			
			if (bestIndex < 0)
			{
				if (isDebug(level))
				{
					msg = "- " + artifactKey + " => MISSING !";
					debug(level, msg);
				}
				
				continue;
			}

			artifactEntry = depInfo.artifactEntries[bestIndex];
			
			if (isDebug(level))
			{
				msg = "- " + artifactKey + " => " + artifactEntry.artifact;
				debug(level, msg);
			}
		}
	}
}
